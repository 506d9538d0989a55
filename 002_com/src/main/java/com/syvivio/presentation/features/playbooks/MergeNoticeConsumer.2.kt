package com.syvivio.presentation.features.playbooks

/**
 * Consumes the merge notice from the view model.
 */
private class MergeNoticeConsumer(
    private val viewModel: PlaybooksViewModel,
) : () -> String? {
    /**
     * Returns the notice or null; whether a second call returns it again depends on the view
     * model.
     */
    override fun invoke(): String? = viewModel.consumeMergeNotice()
}
