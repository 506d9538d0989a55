/*
 * Reads the created formation and, if one is present, clears the view model's created-formation id
 * before navigating to that formation's detail screen.
 */
package com.syvivio.presentation.features.formations

import com.syvivio.presentation.AppViewModel

class CreatedFormationEffect(
    private val viewModel: FormationsViewModel,
    private val appViewModel: AppViewModel
) {
    fun execute() {
        viewModel.createdFormationState.value?.let { formation ->
            viewModel.clearCreatedFormationId()
            appViewModel.navigateToFormationDetail(formation)
        }
    }

}
