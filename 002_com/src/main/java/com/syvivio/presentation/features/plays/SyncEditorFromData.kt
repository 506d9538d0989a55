/*
 * Seeds an empty editor from loaded detail data and pairs it with a new remote-change watcher at
 * the play's version.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState

import com.syvivio.domain.Play
import com.syvivio.presentation.base.RemoteChangeWatcher

internal fun syncEditorFromData(
    playId: String?,
    data: PlaysViewModel.PlayDetailUIData?,
    editor: MutableState<PlayEditorState?>,
    remoteChanges: MutableState<RemoteChangeWatcher<Play>?>
) {
    // Seed inicial do editor, apenas quando os dados são da jogada pedida.
    if (editor.value == null && (playId == null || data?.play?.id == playId)) {
        val play = data?.play
        if (play != null) {
            editor.value = PlayEditorState(play)
            // This creates a new watcher in place of any earlier one, while the restore and
            // conflict paths only rebase an existing watcher.
            remoteChanges.value = RemoteChangeWatcher(play.version)
        }
    }
}
