/*
 * Sets the app screen name to the loaded playbook's name, falling back to a fixed title when no
 * successful name is available.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.State

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel

private fun updateScreenNameFromPlayBook(playBookState: State<Answer<PlayBook>>, appViewModel: AppViewModel) {
    appViewModel.updateScreenName((playBookState.value as? Answer.Success)?.data?.name ?: "Playbook Detail")
}
