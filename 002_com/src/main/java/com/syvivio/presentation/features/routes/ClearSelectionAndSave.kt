/*
 * Clears the view model's selected plays, then calls save, in that order.
 */
package com.syvivio.presentation.features.routes

suspend fun EditRoutesViewModel.clearSelectionAndSave() {
    clearSelectedPlays()
    save()
}
