package com.syvivio.presentation.features.activity

/**
 * Filter chips for the Team Activity page. Each chip is a single preset
 * entity-type bucket and forwards [entityTypes] as-is.
 */
enum class ActivityFilter(
    val label: String,
    /**
     * `null` means "match every entity type". Otherwise this is a
     * comma-separated list of entity types.
     */
    val entityTypes: String?,
) {
    /**
     * No entity types are forwarded here, so this chip matches every entity type rather than an
     * empty set.
     */
    ALL(label = "All", entityTypes = null),
    /**
     * Types are joined with commas and no spaces; a new type needs adding to exactly one bucket
     * string.
     */
    PLAYS_AND_PLAYBOOKS(
        label = "Plays & playbooks",
        entityTypes = "PLAY,PLAYBOOK",
    ),
    LIBRARY(
        label = "Library",
        entityTypes = "FORMATION,ROUTE,COMBO,CATEGORY",
    ),
    CALENDAR(
        label = "Calendar",
        entityTypes = "SCHEDULE_EVENT,SCHEDULE_SERIES",
    ),
    MEMBERS(
        label = "Members",
        entityTypes = "MEMBER,INVITATION",
    ),
    SETTINGS(
        label = "Settings",
        entityTypes = "TEAM_SETTINGS",
    ),
}
