/*
 * Combines two route search answers into one list, with the first answer's items placed before the
 * second's.
 */
package com.syvivio.presentation.features.teams

import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer

class SearchRoutesMerger(private val viewModel: TeamDetailViewModel) {
    /**
     * dataOrEmpty is resolved on the view model, which is why the call runs inside
     * with(viewModel).
     */
    fun merge(off: Answer<out List<Route>>, def: Answer<out List<Route>>): List<Route> =
        with(viewModel) { off.dataOrEmpty() + def.dataOrEmpty() }
}
