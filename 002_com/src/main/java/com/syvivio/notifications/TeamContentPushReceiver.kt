/*
 * Receives team-content change pushes from NotificationManager and reports the outcome through
 * onComplete.
 */
package com.syvivio.notifications

interface TeamContentPushReceiver {
    fun onTeamContentChanged(
        teamId: String,
        canSyncInBackground: Boolean,
        onComplete: (TeamContentSyncResult) -> Unit,
    )
}
