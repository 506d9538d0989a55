package com.syvivio.presentation.navigation

/**
 * Route patterns of the team content pages.
 *
 * [isLiveSynced] marks the routes kept live-synced while shown; [hasRefreshButton]
 * marks the subset that shows a refresh button.
 */
object TeamContentRoutes {
    const val PLAYS = "teams/{teamId}/plays?category={categoryId}"

    const val PLAY_DETAIL = "teams/{teamId}/plays/{playId}?itemName={itemName}"
    const val PLAYBOOKS = "teams/{teamId}/playbooks"

    const val PLAYBOOK_DETAIL = "teams/{teamId}/playbooks/{playBookId}?itemName={itemName}"
    const val CALL_SHEET = "teams/{teamId}/playbooks/{playBookId}/export/callsheet"

    const val LIBRARY = "teams/{teamId}/library?tab={tab}"

    /**
     * Matching is exact string equality against the patterns themselves, so callers must pass the
     * route pattern, not a filled-in path with real ids.
     */
    private val liveSynced = setOf(PLAYS, PLAY_DETAIL, PLAYBOOKS, PLAYBOOK_DETAIL, CALL_SHEET, LIBRARY)

    /**
     * Must stay a subset of liveSynced; a route here but not there would show refresh without live
     * sync.
     */
    private val withRefreshButton = setOf(PLAYS, PLAYBOOKS, LIBRARY)

    /**
     * A null route is never in the set, so it yields false.
     */
    fun isLiveSynced(route: String?): Boolean = route in liveSynced

    fun hasRefreshButton(route: String?): Boolean = route in withRefreshButton
}
