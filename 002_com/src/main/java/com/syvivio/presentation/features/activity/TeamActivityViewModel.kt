/*
 * Keeps a paged list of a team's activity items and exposes it as one immutable state snapshot
 * through a StateFlow. init and setFilter reset the list and call loadFirstPage, which cancels any
 * running request and fetches the newest PAGE_SIZE items. loadMore then requests items older than
 * the last item's createdAt and appends them. Both loaders share pageJob and the loading flags, so
 * a new first page replaces a running load, and loadMore won't start while any load runs or the
 * end is reached.
 */
package com.syvivio.presentation.features.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.activity.GetTeamActivityUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TeamActivityViewModel(
    private val getTeamActivityUseCase: GetTeamActivityUseCase,
) : ViewModel() {

    private val mutableState = MutableStateFlow(TeamActivityUiState())
    val state: StateFlow<TeamActivityUiState> = mutableState.asStateFlow()

    /**
     * Holds the most recently launched load; loadFirstPage cancels it so a stale response cannot
     * overwrite the list it is replacing.
     */
    private var pageJob: Job? = null

    fun init(teamId: String) {
        // Repeated calls with the same teamId keep the current list when it already has items or
        // its first page is still loading.
        if (mutableState.value.teamId == teamId &&
            (mutableState.value.activities.isNotEmpty() || mutableState.value.isLoadingFirstPage)
        ) {
            return
        }
        // A team change clears the items before loading; the current filter is kept.
        mutableState.update {
            it.copy(
                teamId = teamId,
                activities = emptyList(),
                endReached = false,
                error = null,
            )
        }
        loadFirstPage()
    }

    fun setFilter(filter: ActivityFilter) {
        // Selecting the filter that is already active does nothing, so the list is not reloaded.
        if (mutableState.value.filter == filter) return
        mutableState.update {
            it.copy(
                filter = filter,
                activities = emptyList(),
                endReached = false,
                error = null,
            )
        }
        loadFirstPage()
    }

    fun refresh() {
        loadFirstPage()
    }

    fun retry() {
        // A failed first page sets error or leaves the list empty, so retry reloads it; otherwise
        // only the failed next page is requested again.
        val current = mutableState.value
        if (current.error != null || current.activities.isEmpty()) loadFirstPage() else loadMore()
    }

    fun loadFirstPage() {
        // The snapshot is read before the update below, so the request uses the teamId and filter
        // as they were at call time.
        val current = mutableState.value
        val teamId = current.teamId
        // A blank teamId means init has not supplied a team yet, so there is nothing to load.
        if (teamId.isBlank()) return
        pageJob?.cancel()
        // Activities are not cleared here, so on refresh the old items stay visible until a
        // Success replaces them.
        mutableState.update {
            it.copy(
                isLoadingFirstPage = true,
                isLoadingMore = false,
                error = null,
                loadMoreError = null,
                endReached = false,
            )
        }
        pageJob = viewModelScope.launch {
            getTeamActivityUseCase(
                GetTeamActivityUseCase.Params(
                    teamId = teamId,
                    before = null,
                    limit = PAGE_SIZE,
                    entityType = current.filter.entityTypes,
                )
            ).collect { answer ->
                when (answer) {
                    is Answer.Success -> mutableState.update {
                        // A short page marks the end. For example, 12 items against a PAGE_SIZE of
                        // 30 sets endReached. Exactly 30 leaves it false, so one more request is
                        // made, and it may return nothing.
                        it.copy(
                            isLoadingFirstPage = false,
                            activities = answer.data,
                            endReached = answer.data.size < PAGE_SIZE,
                            error = null,
                        )
                    }
                    is Answer.Error -> mutableState.update {
                        // Failures only clear the loading flag and set error; any items already
                        // shown are kept.
                        it.copy(isLoadingFirstPage = false, error = answer.message)
                    }
                    is Answer.NetworkError -> mutableState.update {
                        it.copy(
                            isLoadingFirstPage = false,
                            error = answer.error.message ?: "Network error. Please check your connection.",
                        )
                    }
                    is Answer.UnknownError -> mutableState.update {
                        it.copy(
                            isLoadingFirstPage = false,
                            error = answer.exception?.message ?: "An unexpected error occurred",
                        )
                    }
                    is Answer.Loading -> Unit
                    else -> mutableState.update { it.copy(isLoadingFirstPage = false) }
                }
            }
        }
    }

    fun loadMore() {
        val current = mutableState.value
        val teamId = current.teamId
        if (teamId.isBlank()) return
        // Only one page load may run at a time, and none runs once the end is reached.
        if (current.isLoadingFirstPage || current.isLoadingMore || current.endReached) return
        // With no items there is no createdAt cursor, so the first page must load instead.
        val lastItem = current.activities.lastOrNull() ?: return
        mutableState.update { it.copy(isLoadingMore = true, loadMoreError = null) }
        pageJob = viewModelScope.launch {
            getTeamActivityUseCase(
                GetTeamActivityUseCase.Params(
                    teamId = teamId,
                    before = lastItem.createdAt,
                    limit = PAGE_SIZE,
                    entityType = current.filter.entityTypes,
                )
            ).collect { answer ->
                when (answer) {
                    is Answer.Success -> mutableState.update {
                        // Items already in the list are dropped by id, so one returned again by
                        // the older-than-cursor request is not shown twice.
                        val existingIds = it.activities.map { item -> item.id }.toHashSet()
                        val newItems = answer.data.filterNot { item -> item.id in existingIds }
                        // endReached uses the raw response size: 30 returned with 2 duplicates
                        // appends 28 but leaves paging open.
                        it.copy(
                            isLoadingMore = false,
                            activities = it.activities + newItems,
                            endReached = answer.data.size < PAGE_SIZE,
                            loadMoreError = null,
                        )
                    }
                    is Answer.Error -> mutableState.update {
                        // Next-page failures go to loadMoreError, leaving error and the loaded
                        // items untouched so retry calls loadMore.
                        it.copy(isLoadingMore = false, loadMoreError = answer.message)
                    }
                    is Answer.NetworkError -> mutableState.update {
                        it.copy(
                            isLoadingMore = false,
                            loadMoreError = answer.error.message ?: "Network error. Please check your connection.",
                        )
                    }
                    is Answer.UnknownError -> mutableState.update {
                        it.copy(
                            isLoadingMore = false,
                            loadMoreError = answer.exception?.message ?: "An unexpected error occurred",
                        )
                    }
                    is Answer.Loading -> Unit
                    else -> mutableState.update { it.copy(isLoadingMore = false) }
                }
            }
        }
    }

    companion object {
        /**
         * Serves both as the request limit and as the threshold below which a page counts as the
         * last one.
         */
        const val PAGE_SIZE = 30
    }
}
