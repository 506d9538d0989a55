/*
 * Compose-observable UI state for the gameplan options screen. At most one option group is open at
 * a time, and each editor section has its own expansion flag that defaults to expanded. Because
 * both are backed by snapshot state, reads trigger recomposition when the values change.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

@Stable
internal class GameplanConfigurationUiState {
    private var openGroup by mutableStateOf<GameplanOptionGroupKey?>(INITIALLY_OPEN_GROUP)
    private val expandedSections = mutableStateMapOf<String, Boolean>()

    fun isOpen(key: GameplanOptionGroupKey): Boolean =
        openGroup == key

    fun setOpen(
        key: GameplanOptionGroupKey,
        open: Boolean,
    ) {
        // Opening Sheet while another group is open switches to Sheet. Closing Sheet while it is
        // open leaves no group open. Closing a group that is not open keeps the current one.
        openGroup = when {
            open -> key
            openGroup == key -> null
            else -> openGroup
        }
    }

    /**
     * A missing key counts as expanded, so only an explicit false collapses a section.
     */
    fun isSectionExpanded(editorId: String): Boolean =
        expandedSections[editorId] ?: true

    fun setSectionExpanded(
        editorId: String,
        expanded: Boolean,
    ) {
        expandedSections[editorId] = expanded
    }

}

/** The group open when the call-sheet options are first shown. */
internal val INITIALLY_OPEN_GROUP: GameplanOptionGroupKey? = GameplanOptionGroupKey.Sheet

/**
 * A single instance is kept across recompositions for as long as the call stays in the
 * composition.
 */
@Composable
internal fun rememberGameplanConfigurationUiState(): GameplanConfigurationUiState =
    remember { GameplanConfigurationUiState() }
