/*
 * Records the play as the selection anchor in selectedId, then reports an empty list so the
 * multi-selection is cleared.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play

class ClearSelectionAction(
    private val play: Play,
    private val onSelectedPlaysChange: (List<Play>) -> Unit,
    private val selectedId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedId.value = play.id
        onSelectedPlaysChange(emptyList())
    }
}
