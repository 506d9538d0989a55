package com.syvivio.data.sources.remote

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.MergedWith

/** The playbooks returned by a save and, if they were merged, what they were merged with. */
data class SavedPlayBooks(val playBooks: List<PlayBook>, val mergedWith: MergedWith? = null)
