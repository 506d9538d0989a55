package com.syvivio.presentation.features.plays

import com.syvivio.presentation.components.SelectionAction

/**
 * The batch actions offered when plays are selected. Only [Delete] is
 * destructive. Implements the shared [SelectionAction] contract.
 */
enum class PlaySelectionAction(override val label: String) : SelectionAction {
    /**
     * Declaration order is the order in which the actions are listed.
     */
    Duplicate("Duplicate"),
    CopyTo("Copy to..."),
    AddToPlaybooks("Add to playbooks"),
    AddCategories("Add categories"),
    RemoveCategories("Remove categories"),
    ShowToPlayers("Show to players"),
    HideFromPlayers("Hide from players"),
    Archive("Archive"),
    Unarchive("Unarchive"),
    Delete("Delete");

    /**
     * Comparing against Delete means any action added later is non-destructive unless this check
     * changes.
     */
    override val isDestructive: Boolean get() = this == Delete
}
