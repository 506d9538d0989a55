package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer

/** Playbooks of a successful [all], limited to [side] when one is set. */
internal fun playBooksState(all: Answer<List<PlayBook>>, side: TeamUnit?) = with(Answer.Loading) { all.mapSuccess { books ->
    if (side != null) books.filter { it.teamUnit == side } else books
} }
