/*
 * Adapts viewModel.clearSaveState into a no-argument function value.
 */
package com.syvivio.presentation.features.plays

private class ClearSaveStateAction(private val viewModel: PlaysViewModel) : () -> Unit {
    override fun invoke() = viewModel.clearSaveState()
}
