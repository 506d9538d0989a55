package com.syvivio.presentation.features.activity

import com.syvivio.domain.activity.TeamActivity

/**
 * UI state for the Team Activity feed.
 *
 * The two loading flags distinguish the first page load from a "Load more"
 * request, so the screen can show the matching spinner.
 */
data class TeamActivityUiState(
    val teamId: String = "",
    val activities: List<TeamActivity> = emptyList(),
    val filter: ActivityFilter = ActivityFilter.ALL,
    val isLoadingFirstPage: Boolean = false,
    val isLoadingMore: Boolean = false,
    /** True once no older entries are left. */
    val endReached: Boolean = false,
    val error: String? = null,
    /** Set when a "Load more" request fails. */
    val loadMoreError: String? = null,
) {
    /**
     * True only for a settled, error-free empty feed, so the empty view never shows during the
     * first load or alongside an error; loadMoreError does not affect it.
     */
    val isEmpty: Boolean
        get() = activities.isEmpty() && !isLoadingFirstPage && error == null
}
