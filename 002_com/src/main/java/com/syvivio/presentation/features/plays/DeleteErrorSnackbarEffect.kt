/*
 * Shows a pending delete error as a snackbar, then clears it so it is not shown twice.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.State
import com.syvivio.presentation.AppViewModel

suspend fun deleteErrorSnackbarEffect(deleteError: State<String?>, appViewModel: AppViewModel, viewModel: PlaysViewModel) {
    deleteError.value?.let { msg ->
        appViewModel.showSnackbar(msg)
        viewModel.clearDeleteError()
    }
}
