/*
 * Zero-argument function returning whatever consumeMergeNotice on the view model yields, possibly
 * null.
 */
package com.syvivio.presentation.features.playbooks

private class MergeNoticeConsumer(private val viewModel: PlaybooksViewModel) : () -> String? {
    override fun invoke(): String? {
        return viewModel.consumeMergeNotice()
    }
}
