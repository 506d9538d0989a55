/*
 * Click action that replaces the selection with what rangeSelection computes from plays, the
 * anchor selected and the clicked play, with plays matched by id.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.presentation.components.rangeSelection

internal class RangePlaySelection(
    private val onSelectedPlaysChange: (List<Play>) -> Unit,
    private val plays: List<Play>,
    private val selected: Play?,
    private val play: Play,
) : () -> Unit {
    override fun invoke() {
        onSelectedPlaysChange(rangeSelection(plays, selected, play) { it.id })
    }

}
