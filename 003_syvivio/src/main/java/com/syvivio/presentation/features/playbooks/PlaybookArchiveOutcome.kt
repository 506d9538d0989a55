package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer

/** Outcome of an archive/restore call: the [archive] flag and its settled answer. */
data class PlaybookArchiveOutcome(
    val archive: Boolean,
    val answer: Answer<List<PlayBook>>,
)
