package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.State

/**
 * Syncs the top bar search query with the view model.
 */
private class SearchQuerySyncer(
    private val viewModel: PlaybooksViewModel,
    private val topBarQuery: State<String>,
) {
    fun sync() {
        // This sends the current value once per call, so each query change needs another call.
        viewModel.setSearchQuery(topBarQuery.value)
    }
}
