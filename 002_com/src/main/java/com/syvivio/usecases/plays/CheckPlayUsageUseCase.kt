package com.syvivio.usecases.plays

import com.syvivio.domain.PlayBook
import com.syvivio.domain.extensions.isVisible
import kotlinx.datetime.LocalDateTime

/**
 * Visible playbooks containing at least one of [playIds], sorted by name.
 */
fun List<PlayBook>.carrying(playIds: Set<String>): List<PlayBook> =
	filter { playBook ->
		playBook.isVisible && playBook.plays.any { it.id in playIds }
	}.sortedBy { it.name.lowercase() }

/**
 * A copy of this playbook with every play in [playIds] removed.
 *
 * All occurrences are dropped and the survivors' relative order is preserved.
 */
fun PlayBook.without(playIds: Set<String>, at: LocalDateTime): PlayBook =
	copy(
		plays = plays.filterNot { it.id in playIds },
		updatedAt = at,
	)
