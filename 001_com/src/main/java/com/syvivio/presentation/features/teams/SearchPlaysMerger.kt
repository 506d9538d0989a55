/*
 * Combines two play search answers into one list, with the first answer's items before the
 * second's.
 */
package com.syvivio.presentation.features.teams

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer

class SearchPlaysMerger(private val viewModel: TeamDetailViewModel) {
    /**
     * dataOrEmpty is resolved on the view model, which is why the call runs inside
     * with(viewModel).
     */
    fun merge(off: Answer<out List<Play>>, def: Answer<out List<Play>>): List<Play> =
        with(viewModel) { off.dataOrEmpty() + def.dataOrEmpty() }
}
