/*
 * Same steps as ClearSelectionAction: saves the play's id as selectedId, then reports an empty
 * list, clearing the multi-selection.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play

class ResetSelectionAction(
    private val play: Play,
    private val onSelectedPlaysChange: (List<Play>) -> Unit,
    private val selectedId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedId.value = play.id
        onSelectedPlaysChange(emptyList())
    }
}
