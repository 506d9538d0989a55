package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.syvivio.domain.Formation
import com.syvivio.domain.Play

/** The effect body for editor-change tracking, comparing against the entry formation. */
internal suspend fun trackUnsavedChanges(
    playState: MutableState<Play>,
    hasUnsavedChanges: MutableState<Boolean>,
    currentFormation: Formation
) {
            // Compare by content rather than identity, so an edit that leaves the formation
            // as it was doesn't mark it unsaved.
            snapshotFlow { playState.value.formation }
                .collect(HasUnsavedChangesCollector(hasUnsavedChanges = hasUnsavedChanges, currentFormation = currentFormation))
}
