/*
 * Consumes a pending created playbook: if the state holds one, it is cleared in the view model,
 * then its detail screen opens; null does nothing.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.State
import com.syvivio.domain.PlayBook
import com.syvivio.presentation.AppViewModel

internal suspend fun navigateToCreatedPlayBook(
    createdPlayBook: State<PlayBook?>,
    viewModel: PlaybooksViewModel,
    appViewModel: AppViewModel,
) {
    createdPlayBook.value?.let { book ->
        viewModel.clearCreatedPlayBook()
        appViewModel.navigateToPlayBookDetail(book)
    }
}
