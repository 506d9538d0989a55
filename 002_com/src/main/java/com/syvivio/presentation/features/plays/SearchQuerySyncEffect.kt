/*
 * Pushes the top bar's current query text into the plays view model's search.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.State

suspend fun searchQuerySyncEffect(viewModel: PlaysViewModel, topBarQuery: State<String>) {
    viewModel.setSearchQuery(topBarQuery.value)
}
