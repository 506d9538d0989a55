package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.base.Answer
import com.syvivio.domain.gameplan.Gameplan

/**
 * Predicate for [PlayCallSheetViewModel.persistGameplan]'s one-shot wait: returns true for any
 * answer that is not [Answer.Loading].
 */
internal suspend fun persistGameplanAnswerPredicate(answer: Answer<Gameplan>): Boolean =
    answer !is Answer.Loading
