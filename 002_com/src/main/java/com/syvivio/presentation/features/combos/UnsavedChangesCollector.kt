/*
 * Sets the unsaved-changes flag by comparing each emitted combo with the combo the collector was
 * created with.
 */
package com.syvivio.presentation.features.combos

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Combo
import kotlinx.coroutines.flow.FlowCollector

class UnsavedChangesCollector(
    private val hasUnsavedChanges: MutableState<Boolean>,
    private val currentCombo: Combo
) : FlowCollector<Combo> {
    override suspend fun emit(value: Combo) {
        // The name is checked separately, so a name-only edit marks the combo as changed even when
        // isSameAs returns true.
        hasUnsavedChanges.value = !currentCombo.isSameAs(value) || currentCombo.name != value.name
    }
}
