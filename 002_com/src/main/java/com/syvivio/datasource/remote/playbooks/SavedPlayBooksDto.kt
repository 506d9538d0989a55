/*
 * Holds the list of play book DTOs and whether they are merged.
 */
package com.syvivio.datasource.remote.playbooks

data class SavedPlayBooksDto(
    val playbooks: List<PlayBookDto>,
    val isMerged: Boolean = false,
)
