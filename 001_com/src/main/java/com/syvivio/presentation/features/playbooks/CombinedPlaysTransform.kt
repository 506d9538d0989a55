/*
 * Turns the six latest combined values into a filtered play answer. It unpacks the values by
 * position and works out which play ids to hide. It then maps a successful play list through
 * PlaysFilterFunction.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Category
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.SortMode
import com.syvivio.domain.base.Answer

fun combinedPlaysAnswer(args: Array<Any?>, model: PlaybooksViewModel): Answer<List<Play>> {
    // The positions are fixed: sort mode, formation filter, plays answer, category state,
    // show-included flag, then editing playbook. Any other order fails with a ClassCastException.
    val sortMode = args[0] as SortMode
    val formationFilter = args[1] as List<Formation>
    val playsAnswer = args[2] as Answer<List<Play>>
    val categoriesState = args[3] as Answer<HashMap<Category, Boolean>>
    val showIncludedPlays = args[4] as Boolean
    val editingPlaybook = args[5] as PlayBook?

    // Plays already in the edited playbook are hidden unless they should be shown
    val hidePlaysId =
        if (showIncludedPlays) emptyList()
        else editingPlaybook?.plays?.map { it.id } ?: emptyList()

    // For example, if showIncludedPlays is false and the edited playbook holds two plays, both of
    // their ids go in hidePlaysId. With no edited playbook the list is empty.
    return playsAnswer.mapSuccess(
        PlaysFilterFunction(
            hidePlaysId = hidePlaysId,
            sortMode = sortMode,
            formationFilter = formationFilter,
            model = model,
            categoriesState = categoriesState,
        )
    )
}
