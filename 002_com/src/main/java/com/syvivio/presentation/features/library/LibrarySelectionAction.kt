package com.syvivio.presentation.features.library

import com.syvivio.presentation.components.SelectionAction

/**
 * Everything that acts on a multi-selection of Library cards. Only [Delete] is destructive.
 */
enum class LibrarySelectionAction(override val label: String) : SelectionAction {
    Duplicate("Duplicate"),
    CopyTo("Copy to..."),
    ShowToPlayers("Show to players"),
    HideFromPlayers("Hide from players"),
    Delete("Delete");

    /**
     * Only Delete is flagged destructive; the other four entries report false.
     */
    override val isDestructive: Boolean get() = this == Delete
}
