/*
 * Wraps saving of the edited playbook as a no-argument function.
 */
package com.syvivio.presentation.features.playbooks

internal class SaveEditingPlaybookAction(private val viewModel: PlaybooksViewModel) : () -> Unit {
    override fun invoke() = viewModel.saveEditingPlaybook()
}
