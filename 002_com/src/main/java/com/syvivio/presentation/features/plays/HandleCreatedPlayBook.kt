/*
 * When a newly created playbook is present, clears it through the playbooks view model and then
 * navigates to that playbook's detail screen.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.State

import com.syvivio.domain.PlayBook
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.features.playbooks.PlaybooksViewModel

internal fun handleCreatedPlayBook(
    createdPlayBook: State<PlayBook?>,
    playbooksViewModel: PlaybooksViewModel,
    appViewModel: AppViewModel
) {
    // A null value means nothing happens on this call.
    createdPlayBook.value?.let { book ->
        playbooksViewModel.clearCreatedPlayBook()
        appViewModel.navigateToPlayBookDetail(book)
    }
}
