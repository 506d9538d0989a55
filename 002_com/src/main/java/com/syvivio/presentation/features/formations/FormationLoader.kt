/*
 * Asks the view model to load a formation when an id is given, and does nothing when the id is
 * null.
 */
package com.syvivio.presentation.features.formations

internal class FormationLoader(
    private val formationId: String?,
    private val viewModel: FormationsViewModel,
) {
    fun run() {
        formationId?.let { viewModel.getFormation(it) }
    }
}
