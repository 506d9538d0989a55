package com.syvivio.presentation.extensions

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.syvivio.domain.Formation
import com.syvivio.domain.Play

/**
 * Owns the undo/redo snapshot stack for one [MutableState]<[Play]>.
 *
 * Canvas selection (`isSelected` flags on players, footballs, lines, shapes and notes) is treated
 * as transient editor interaction state, not as part of the recorded content: snapshots are stored
 * with selection stripped, so selection-only changes do not create undo steps.
 * [undo]/[redo] re-apply whatever is currently selected onto the restored snapshot, so the user's
 * on-canvas selection survives an undo/redo instead of vanishing as a side effect.
 *
 * The stack is bounded to [limit] snapshots. Once full, the oldest entry is dropped from the
 * front (FIFO), so the history always covers at most the last [limit] - 1 undoable actions
 * plus the current state.
 *
 * Call [reset] to clear the history and keep only the current [playState] as its single snapshot.
 */
internal class PlayHistory(
    private val playState: MutableState<Play>,
    private val limit: Int = MAX_HISTORY,
) {
    /**
     * Holds selection-stripped snapshots; once reset or record has run it is never empty, and the
     * index always points into it.
     */
    private val stack = mutableListOf<Play>()
    /**
     * Kept in Compose state so readers of canUndo and canRedo recompose when the position changes.
     */
    private val index = mutableStateOf(0)

    val canUndo: Boolean get() = index.value > 0
    val canRedo: Boolean get() = index.value < stack.size - 1

    fun reset() {
        stack.clear()
        stack.add(playState.value.withoutUiState())
        index.value = 0
    }

    /**
     * Record the current [playState] as a new snapshot if it differs from the current snapshot
     * (no-op for selection-only changes). Any redo entries past the current one are discarded.
     * Selection is stripped before comparing/storing (see class kdoc).
     */
    fun record() {
        val normalized = playState.value.withoutUiState()
        // Comparing against the snapshot at the index, not the last one, means a change that
        // returns to the current state after an undo keeps the redo entries.
        if (stack.isNotEmpty() && stack[index.value] == normalized) return

        // Redo entries are dropped before appending, so the new snapshot always follows the
        // current one; after undo at index 2 of 5, entries 3 and 4 go.
        if (index.value < stack.size - 1) repeat(stack.size - index.value - 1) { stack.removeAt(stack.size - 1) }

        stack.add(normalized)
        // With the default limit of 50, adding the 51st snapshot drops the oldest, and the index
        // then points to the new last entry.
        if (stack.size > limit) stack.removeAt(0)
        index.value = stack.size - 1
    }

    /**
     * Run [block] (a change to [playState]) and record it as a new snapshot. Selection-only
     * changes (differing only in `isSelected` flags) are not recorded.
     */
    fun <T> commit(block: () -> T): T {
        // The snapshot is taken after block returns, so one commit yields at most one undo step.
        val result = block()
        record()
        return result
    }

    /** Move back one snapshot. Returns true on success. */
    fun undo(): Boolean {
        if (index.value <= 0) return false
        // Selection is captured before the index moves so it can be restored onto the snapshot;
        // ids missing from the restored snapshot simply stay unselected.
        val selectedIds = playState.getSelectedItems().map { it.id }.toSet()
        index.value--
        playState.value = stack[index.value].copy()
        if (selectedIds.isNotEmpty()) playState.reapplySelection(selectedIds)
        return true
    }

    /** Move forward one snapshot. Returns true on success. */
    fun redo(): Boolean {
        if (index.value >= stack.size - 1) return false
        val selectedIds = playState.getSelectedItems().map { it.id }.toSet()
        index.value++
        playState.value = stack[index.value].copy()
        if (selectedIds.isNotEmpty()) playState.reapplySelection(selectedIds)
        return true
    }

    private companion object {
        /** Default maximum number of snapshots retained, including the current state. */
        const val MAX_HISTORY = 50
    }
}

/**
 * Clears the Canvas selection flags so they never participate in undo/redo comparison or
 * snapshot storage. See [PlayHistory]'s class kdoc for rationale.
 */
private fun Play.withoutUiState(): Play {
    // Local helper so the home and opposing formations are cleared the same way.
    fun Formation.cleared() = copy(players = players.map { it.copy(isSelected = false) })
    return copy(
        formation = formation.cleared(),
        opposingFormation = opposingFormation?.cleared(),
        footballs = footballs.map { it.copy(isSelected = false) },
        lines = lines.map { it.copy(isSelected = false) },
        shapes = shapes.map { it.copyShape(isSelected = false) },
        notes = notes.map { it.copy(isSelected = false) },
    )
}

/** Re-applies [selectedIds] as the Canvas selection flags, leaving all other state untouched. */
private fun MutableState<Play>.reapplySelection(selectedIds: Set<String>) {
    val play = value
    // Selection is set from the ids alone, so items not in the set are explicitly deselected.
    fun Formation.applied() = copy(players = players.map { it.copy(isSelected = it.id in selectedIds) })
    value = play.copy(
        formation = play.formation.applied(),
        opposingFormation = play.opposingFormation?.applied(),
        footballs = play.footballs.map { it.copy(isSelected = it.id in selectedIds) },
        lines = play.lines.map { it.copy(isSelected = it.id in selectedIds) },
        shapes = play.shapes.map { it.copyShape(isSelected = it.id in selectedIds) },
        notes = play.notes.map { it.copy(isSelected = it.id in selectedIds) },
    )
}
