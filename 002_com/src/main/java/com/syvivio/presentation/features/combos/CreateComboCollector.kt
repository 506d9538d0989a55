package com.syvivio.presentation.features.combos

import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector for handling create combo events from the AppViewModel.
 *
 * When a create combo event is received, this collector calls the provided [createComboAction].
 */
internal class CreateComboCollector(
    private val createComboAction: () -> Unit,
) : FlowCollector<Unit> {
    /**
     * Each emitted event calls the action once; the Unit payload carries no data.
     */
    override suspend fun emit(value: Unit) {
        createComboAction()
    }
}
