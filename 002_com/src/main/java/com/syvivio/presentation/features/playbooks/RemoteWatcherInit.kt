package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import com.syvivio.domain.PlayBook
import com.syvivio.presentation.base.RemoteChangeWatcher

/** First time the upstream playbook arrives, seed the remote-change watcher with its version. */
private fun initRemoteChangeWatcher(
    storedPlaybook: PlayBook?,
    remoteChanges: MutableState<RemoteChangeWatcher<PlayBook>?>,
) {
    // Seeds only once. Later arrivals keep the first baseline version, and a null playbook just
    // waits for the next call.
    if (remoteChanges.value == null && storedPlaybook != null) {
        remoteChanges.value = RemoteChangeWatcher(storedPlaybook.version)
    }
}
