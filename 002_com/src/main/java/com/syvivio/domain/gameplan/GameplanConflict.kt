/*
 * Immutable value pairing a version number with an optional server gameplan, optional updater
 * details and clash strings.
 */
package com.syvivio.domain.gameplan

/**
 * Only currentVersion and serverGameplan are required; the rest default to null or an empty list.
 */
data class GameplanConflict(
    val currentVersion: Int,
    val serverGameplan: Gameplan?,
    val updatedBy: String? = null,
    val updatedByName: String? = null,
    val updatedAt: String? = null,
    val action: String? = null,
    val clashes: List<String> = emptyList(),
)
