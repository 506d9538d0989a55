package com.syvivio.data.sources.remote

import com.syvivio.domain.base.MergedWith
import com.syvivio.domain.gameplan.Gameplan

/** A saved gameplan plus the version reported for it after the save. */
data class SavedGameplan(
    val gameplan: Gameplan,
    val version: Int?,
    /** What the save was merged with, or null if it was not merged. */
    val mergedWith: MergedWith? = null,
)
