/*
 * Collects Unit events from a flow and, on each one, resets the route, formation and combo
 * selection states to empty lists so all three selections clear together.
 */
package com.syvivio.presentation.features.library

import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Route

import kotlin.collections.emptyList

/** Clears the selected routes, formations and combos. */
internal class ClearSelectionCollector(
    private val selectedRoutes: androidx.compose.runtime.MutableState<List<Route>>,
    private val selectedFormations: androidx.compose.runtime.MutableState<List<Formation>>,
    private val selectedCombos: androidx.compose.runtime.MutableState<List<Combo>>,
) : kotlinx.coroutines.flow.FlowCollector<Unit> {
    /**
     * Only the arrival of an event matters, and clearing twice leaves the same empty state.
     */
    override suspend fun emit(value: Unit) {
        selectedRoutes.value = emptyList()
        selectedFormations.value = emptyList()
        selectedCombos.value = emptyList()
    }
}
