/*
 * Text constants grouped by where the UI shows them: errors, sort labels, empty-state messages and
 * snackbar confirmations. Being const, they are inlined at each use site, so code in other modules
 * sees a change only after it is recompiled.
 */
package com.syvivio.presentation

/**
 * Centralized UI strings.
 */
object Strings {
    // --- Shared / app-wide ---
    const val ERROR_OFFLINE = "You're offline — showing saved data."
    const val ERROR_LOAD_CONNECTION = "Couldn't load. Check your connection."
    const val ERROR_SOMETHING_WRONG = "Something went wrong."

    // --- Sort options ---
    const val SORT_NAME = "Name"
    /**
     * Each sort field has a bare label plus ascending and descending forms; the escapes are
     * Unicode up and down arrows.
     */
    const val SORT_NAME_ASC = "Name [a-z]"
    const val SORT_NAME_DESC = "Name [z-a]"
    const val SORT_UPDATED = "Updated"
    const val SORT_UPDATED_ASC = "Updated \u2191"
    const val SORT_UPDATED_DESC = "Updated \u2193"
    const val SORT_CREATED = "Created"
    const val SORT_CREATED_ASC = "Created \u2191"
    const val SORT_CREATED_DESC = "Created \u2193"

    // --- Empty states ---
    const val EMPTY_PLAYS_TITLE = "No plays yet"
    const val EMPTY_PLAYS_MESSAGE = "Create your first play with the + button."
    const val EMPTY_PLAYS_SEARCH = "No plays match your search"
    /**
     * Only plays have a filter-specific empty message; formations, routes and combos stop at a
     * search variant.
     */
    const val EMPTY_PLAYS_FILTER = "No plays match your filter"

    const val EMPTY_FORMATIONS_TITLE = "No formations yet"
    const val EMPTY_FORMATIONS_MESSAGE = "Create your first formation with the + button."
    const val EMPTY_FORMATIONS_SEARCH = "No formations match your search"

    const val EMPTY_ROUTES_TITLE = "No routes yet"
    const val EMPTY_ROUTES_MESSAGE = "Create your first route with the + button."
    const val EMPTY_ROUTES_SEARCH = "No routes match your search"

    const val EMPTY_COMBOS_TITLE = "No combos yet"
    const val EMPTY_COMBOS_MESSAGE = "Create your first combo with the + button."
    const val EMPTY_COMBOS_SEARCH = "No combos match your search"

    /**
     * Playbooks have no search-specific empty message.
     */
    const val EMPTY_PLAYBOOKS_TITLE = "No playbooks yet"
    const val EMPTY_PLAYBOOKS_MESSAGE = "Create your first playbook with the + button."
    /**
     * Shared hint that can sit under any of the search-specific empty titles.
     */
    const val SEARCH_TRY_DIFFERENT = "Try a different search term."

    // --- Snackbars ---
    const val SNACK_PLAY_DELETED = "Play deleted"
    const val SNACK_PLAY_DUPLICATED = "Play duplicated"
    const val SNACK_FORMATION_DELETED = "Formation deleted"
    const val SNACK_FORMATION_DUPLICATED = "Formation duplicated"
    const val SNACK_ROUTE_DELETED = "Route deleted"
    const val SNACK_ROUTE_DUPLICATED = "Route duplicated"
    const val SNACK_COMBO_DELETED = "Combo deleted"
    const val SNACK_COMBO_DUPLICATED = "Combo duplicated"
}
