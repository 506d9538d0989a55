package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.base.Answer

/**
 * Predicate for the rejection acknowledgement's one-shot wait: returns true for any answer that is
 * not [Answer.Loading].
 */
internal suspend fun acknowledgeReportedRejectionPredicate(answer: Answer<Unit>): Boolean =
    answer !is Answer.Loading
