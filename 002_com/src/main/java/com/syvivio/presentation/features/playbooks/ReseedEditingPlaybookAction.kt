/*
 * Exposes reseeding of the edited playbook as a (PlayBook) -> Unit function that forwards to the
 * view model.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

internal class ReseedEditingPlaybookAction(private val viewModel: PlaybooksViewModel) : (PlayBook) -> Unit {
    override fun invoke(playBook: PlayBook) = viewModel.reseedEditingPlaybook(playBook)
}
