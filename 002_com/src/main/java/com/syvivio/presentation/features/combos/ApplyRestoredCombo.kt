package com.syvivio.presentation.features.combos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.syvivio.domain.Combo
import com.syvivio.domain.history.ContentSnapshot
import com.syvivio.presentation.base.RemoteChangeWatcher
import com.syvivio.presentation.components.history.RestoredContent

/**
 * Installs a restored combo into the editor and rebases [remoteChanges] onto
 * the restored combo's version.
 */
fun applyRestoredCombo(
    viewModel: EditComboViewModel,
    restored: State<RestoredContent?>,
    editorOverride: MutableState<Combo?>,
    editorRevision: MutableState<Int>,
    remoteChanges: MutableState<RemoteChangeWatcher<Combo>?>,
) {
    // Returns without changes when nothing is restored or the snapshot is not a combo.
    val combo = (restored.value?.snapshot as? ContentSnapshot.ComboSnapshot)?.combo ?: return

    // Discard pending edits before installing the restored combo.
    viewModel.discardEditedCombo()
    // The override installs the combo, and bumping the revision signals the editor that its
    // content was replaced.
    editorOverride.value = combo
    editorRevision.value++
    remoteChanges.value?.rebase(combo.version)
}
