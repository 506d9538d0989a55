/*
 * Turns off the routes refresh flag once the sorted routes state leaves loading.
 */
package com.syvivio.presentation.features.library

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer

/** Stop the pull-to-refresh indicator once routes finish loading. */
internal fun refreshRoutesIfLoaded(
    sortedRoutesState: State<Answer<List<Route>>>,
    routesRefreshing: MutableState<Boolean>,
) {
    // Any non-loading state counts as finished, success or not.
    if (sortedRoutesState.value !is Answer.Loading) {
        routesRefreshing.value = false
    }
}
