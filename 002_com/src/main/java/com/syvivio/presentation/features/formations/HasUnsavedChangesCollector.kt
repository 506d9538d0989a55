/*
 * Marks the editor as having unsaved changes whenever a formation is emitted that differs from the
 * entry formation.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Formation
import kotlinx.coroutines.flow.FlowCollector

internal class HasUnsavedChangesCollector(
    private val hasUnsavedChanges: MutableState<Boolean>,
    private val currentFormation: Formation
) : FlowCollector<Formation> {
    override suspend fun emit(edited: Formation) {
        // A changed name alone counts as unsaved, even when isSameAs returns true.
        hasUnsavedChanges.value = !currentFormation.isSameAs(edited) || currentFormation.name != edited.name
    }
}
