/*
 * Outcomes a team-content receiver reports; NotificationManager itself only ever reports Ignored.
 */
package com.syvivio.notifications

enum class TeamContentSyncResult {
    Synced,
    MarkedStale,
    Ignored,
    Failed,
}
