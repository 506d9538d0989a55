/*
 * Open handler with the same steps as a click: it stores the play's id in selectedId, then calls
 * onPlayClick.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play

class PlayOpenAction(
    private val play: Play,
    private val onPlayClick: (Play) -> Unit,
    private val selectedId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedId.value = play.id
        onPlayClick(play)
    }
}
