/*
 * Reports as the new selection whatever rangeSelection builds from plays, the anchor selected and
 * the clicked play, matching plays by id through RangeIdRef.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.presentation.components.rangeSelection

class RangeSelectionAction(
    private val onSelectedPlaysChange: (List<Play>) -> Unit,
    private val plays: List<Play>,
    private val selected: Play?,
    private val play: Play
) : () -> Unit {
    override fun invoke() {
        onSelectedPlaysChange(rangeSelection(plays, selected, play, RangeIdRef))
    }
}
