package com.syvivio.domain.history

/**
 * One fully-resolved version: its [summary] together with the kind-appropriate
 * [ContentSnapshot].
 */
data class ContentVersionDetail(
    val summary: ContentVersionSummary,
    val snapshot: ContentSnapshot,
)
