@file:JvmName("CheckPlayUsageUseCaseKt")

package com.syvivio.usecases.plays

import com.syvivio.domain.PlayBook
import com.syvivio.domain.extensions.isVisible
import kotlinx.datetime.LocalDateTime

/**
 * The visible [PlayBook]s among this snapshot that carry at least one play whose id is in [playIds],
 * sorted case-insensitively by name.
 */
internal fun List<PlayBook>.carrying(playIds: Set<String>): List<PlayBook> =
    filter { it.isVisible && it.plays.any { play -> play.id in playIds } }
        .sortedBy { it.name.lowercase() }

/** A copy of this [PlayBook] with the plays whose ids are in [playIds] removed and bumped to [at]. */
internal fun PlayBook.without(playIds: Set<String>, at: LocalDateTime): PlayBook =
    copy(plays = plays.filterNot { it.id in playIds }, at = at)
