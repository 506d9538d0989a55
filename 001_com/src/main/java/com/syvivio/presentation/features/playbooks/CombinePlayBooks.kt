package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer

suspend fun combinePlayBooks(
    offense: Answer<List<PlayBook>>,
    defense: Answer<List<PlayBook>>,
    side: TeamUnit?
): Answer<List<PlayBook>> = if (offense is Answer.Success && defense is Answer.Success) {
    val all = offense.data + defense.data
    // With side Offense, only books tagged Offense are kept from both lists. A null side keeps all
    // of them.
    Answer.Success(side?.let { all.filter { book -> book.teamUnit == it } } ?: all)
} else if (offense is Answer.Loading || defense is Answer.Loading) {
    Answer.Loading
} else {
    // Neither answer is Loading and not both succeeded, so the answer that did not succeed is
    // returned.
    if (offense is Answer.Success) defense else offense
}
