/*
 * Creates the remote change watcher once, seeded with the stored playbook's version.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState

import com.syvivio.domain.PlayBook
import com.syvivio.presentation.base.RemoteChangeWatcher

internal class SeedRemoteChangeWatcher(
    private val storedPlaybook: PlayBook?,
    private val remoteChanges: MutableState<RemoteChangeWatcher<PlayBook>?>,
) {
    operator fun invoke() {
        // An existing watcher is never replaced, so later calls keep its version. Nothing is
        // created without a stored playbook.
        if (remoteChanges.value == null && storedPlaybook != null) {
            remoteChanges.value = RemoteChangeWatcher(storedPlaybook.version)
        }
    }
}
