/*
 * Keeps the app's fixed English UI text as compile-time constants grouped by screen area,
 * alongside a few functions that build text at run time from a count or a name. Every count
 * formatter delegates to plural, which writes the number, a space, and the singular word only when
 * the count is exactly 1; any other count, including 0 and negatives, takes the plural word, which
 * defaults to the singular plus "s".
 */
package com.syvivio.presentation

/**
 * User-facing UI strings, collected here in English.
 *
 * Pluralized strings use small formatter functions so plurals stay grammatical
 * (e.g. "1 route" vs "2 routes").
 */
object Strings {

    // ── Error / loading states ──────────────────────────────────────────
    const val ERROR_OFFLINE = "You're offline — showing saved data."
    const val ERROR_LOAD_CONNECTION = "Couldn't load. Check your connection."
    const val ERROR_SOMETHING_WRONG = "Something went wrong."

    // ── Play Detail ─────────────────────────────────────────────────────
    const val PLAY_DETAIL_SYNC_FAILED = "Couldn't sync — showing the copy on this device"
    /**
     * The literal wraps only in the source; the value itself has no line break, just two sentences
     * joined by a space.
     */
    const val PLAY_DETAIL_UNAVAILABLE =
        "This play isn't on this device yet. Connect to the internet and try again."

    // ── Sort labels ─────────────────────────────────────────────────────
    const val SORT_NAME = "Name"
    /**
     * The bracketed [a-z] and [z-a] suffixes are plain label text, not patterns, and nothing here
     * parses them.
     */
    const val SORT_NAME_ASC = "Name [a-z]"
    const val SORT_NAME_DESC = "Name [z-a]"
    const val SORT_UPDATED = "Updated"
    /**
     * Direction is shown by literal arrow characters in the text, so the UI font must be able to
     * draw them.
     */
    const val SORT_UPDATED_ASC = "Updated ↑"
    const val SORT_UPDATED_DESC = "Updated ↓"
    const val SORT_CREATED = "Created"
    const val SORT_CREATED_ASC = "Created ↑"
    const val SORT_CREATED_DESC = "Created ↓"

    // ── Empty states ────────────────────────────────────────────────────
    const val EMPTY_PLAYS_TITLE = "No plays yet"
    const val EMPTY_PLAYS_MESSAGE = "Create your first play with the + button."
    const val EMPTY_PLAYS_SEARCH = "No plays match your search"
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
    const val EMPTY_PLAYBOOKS_TITLE = "No playbooks yet"
    const val EMPTY_PLAYBOOKS_MESSAGE = "Create your first playbook with the + button."
    const val EMPTY_PLAYBOOK_PLAYS_MESSAGE = "Add plays from your library to build this playbook."
    const val EMPTY_PLAYBOOK_PLAYS_READER = "No plays in this playbook yet."
    const val EMPTY_PLAYBOOK_ADD_PLAYS = "Add plays"
    const val SEARCH_TRY_DIFFERENT = "Try a different search term."

    // ── Delete / duplicate snackbars ────────────────────────────────────
    const val SNACK_PLAY_DELETED = "Play deleted"
    const val SNACK_PLAY_DUPLICATED = "Play duplicated"
    const val SNACK_FORMATION_DELETED = "Formation deleted"
    const val SNACK_FORMATION_DUPLICATED = "Formation duplicated"
    const val SNACK_ROUTE_DELETED = "Route deleted"
    const val SNACK_ROUTE_DUPLICATED = "Route duplicated"
    const val SNACK_COMBO_DELETED = "Combo deleted"
    const val SNACK_COMBO_DUPLICATED = "Combo duplicated"
    const val SNACK_ACTION_UNDO = "Undo"
    /**
     * Inserts playName exactly as passed, so "Drive" gives "Removed Drive"; any quoting or
     * trimming is up to the caller.
     */
    fun snackPlayRemovedFromPlaybook(playName: String) = "Removed $playName"

    // ── Playbooks list / dialogs ────────────────────────────────────────
    const val PLAYBOOKS_TITLE = "Playbooks"
    const val CREATE_PLAYBOOK = "Create Playbook"
    const val EDIT_PLAYBOOK = "Edit Playbook"
    const val NEW_PLAYBOOK_NAME = "New Playbook"

    // ── Pluralized formatters ───────────────────────────────────────────
    fun plural(count: Int, singular: String, plural: String = "${singular}s") =
        "$count ${if (count == 1) singular else plural}"

    /**
     * memberCount(1) gives "1 member" and memberCount(3) gives "3 members", through the default
     * plural form.
     */
    fun memberCount(count: Int) = plural(count, "member")
    /** Overflow count, e.g. "+2 more members". */
    fun moreMemberCount(count: Int) = "+${plural(count, "more member", "more members")}"
    fun playCount(count: Int) = plural(count, "play")
    fun playerCount(count: Int) = plural(count, "player")
    fun routeCount(count: Int) = plural(count, "route")
    fun formationCount(count: Int) = plural(count, "formation")
    fun comboCount(count: Int) = plural(count, "combo")
    /**
     * Passes the plural explicitly because the default would append "s" and produce "2 categorys";
     * with it, 2 gives "2 categories".
     */
    fun categoryCount(count: Int) = plural(count, "category", "categories")
    fun teamCount(count: Int) = plural(count, "team")
    /**
     * pageCount(0) gives "0 pages", since only a count of exactly 1 selects the singular.
     */
    fun pageCount(count: Int) = plural(count, "page")
}
