/*
 * Click action that stores the play's id in selectedId and then reports an empty selection, so the
 * play becomes current with nothing multi-selected.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState

import com.syvivio.domain.Play

private class SelectPlayAndClearB(
    private val play: Play,
    private val onSelectedPlaysChange: (List<Play>) -> Unit,
    private val selectedId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        selectedId.value = play.id
        onSelectedPlaysChange(emptyList())
    }

}
