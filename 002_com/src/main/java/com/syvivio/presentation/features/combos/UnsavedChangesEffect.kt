/*
 * Rebuilds the combo from Compose state whenever state read inside buildCombo changes. It passes
 * each combo that differs from the previous one to UnsavedChangesCollector, which updates the
 * flag.
 */
package com.syvivio.presentation.features.combos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.syvivio.domain.Combo

internal suspend fun unsavedChangesEffect(
    buildCombo: () -> Combo,
    hasUnsavedChanges: MutableState<Boolean>,
    currentCombo: Combo
) {
    // snapshotFlow never completes on its own, so this call suspends until the caller's coroutine
    // is cancelled.
    snapshotFlow { buildCombo() }.collect(
        UnsavedChangesCollector(hasUnsavedChanges, currentCombo)
    )
}
