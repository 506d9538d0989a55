/*
 * Click handler that stores the play's id in selectedId, then passes the play to onPlayClick.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play

class PlayClickAction(
    private val play: Play,
    private val onPlayClick: (Play) -> Unit,
    private val selectedId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedId.value = play.id
        onPlayClick(play)
    }
}
