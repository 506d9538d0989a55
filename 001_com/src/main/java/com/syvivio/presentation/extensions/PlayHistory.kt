package com.syvivio.presentation.extensions

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.syvivio.domain.Play

/**
 * Undo/redo history for a single MutableState. Call [record] whenever
 * the current playState is the desired post-mutation state — the snapshot is
 * recorded only if it differs from the top of the stack, so a no-op edit
 * produces no history entry.
 */
class PlayHistory(
    private val playState: MutableState<Play>,
    private val limit: Int = MAX_HISTORY
) {
    /**
     * Entries are stored without UI state, so selection changes never create history entries.
     */
    private val stack = mutableListOf<Play>()
    private val index = mutableStateOf(0)

    val canUndo: Boolean get() = index.value > 0
    val canRedo: Boolean get() = index.value < stack.size - 1

    fun reset() {
        stack.clear()
        stack += withoutUiState(playState.value)
        index.value = 0
    }

    /** Snapshot the current playState onto the undo stack if it differs from
     *  the last entry. */
    fun record() {
        val normalized = withoutUiState(playState.value)
        // Compares with the entry at index, not the last one, so a no-op after undo keeps redo
        // intact.
        if (stack.isNotEmpty() && stack[index.value] == normalized) return
        // A new edit after undo drops every redo entry above index.
        while (index.value < stack.size - 1) stack.removeAt(stack.size - 1)
        stack += normalized
        // Drops the oldest entry once over limit; index is then set to the new top.
        if (stack.size > limit) stack.removeAt(0)
        index.value = stack.size - 1
    }

    /** Convenience: run [block] the caller-provided mutation and record. Still
     *  respects no-op equality via [record]. */
    fun <T> commit(block: () -> T): T = block().also { record() }

    fun undo(): Boolean {
        if (index.value <= 0) return false
        // Selection is not in the snapshots, so it is captured first and applied again after
        // restoring.
        val currentSelectedIds = getSelectedItems(playState).map { it.id }.toSet()
        index.value -= 1
        // Restores a copy so later edits to playState cannot alter the stored entry.
        playState.value = stack[index.value].copy()
        if (currentSelectedIds.isNotEmpty()) reapplySelection(playState, currentSelectedIds)
        return true
    }

    fun redo(): Boolean {
        if (index.value >= stack.size - 1) return false
        val currentSelectedIds = getSelectedItems(playState).map { it.id }.toSet()
        index.value += 1
        playState.value = stack[index.value].copy()
        if (currentSelectedIds.isNotEmpty()) reapplySelection(playState, currentSelectedIds)
        return true
    }

    private companion object {
        const val MAX_HISTORY = 50
    }
}
