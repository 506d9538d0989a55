package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.numbering.PlayCodes
import com.syvivio.domain.numbering.ResolvedNumbering

/**
 * Resolves the detail screen's call-code assignment for the playbook shown by a screen: the
 * in-progress [editing] playbook wins, and otherwise the last successfully loaded [stored]
 * version is used. Returns null until either is available.
 */
internal fun detailNumbering(
    stored: Answer<PlayBook>?,
    editing: PlayBook?,
): ResolvedNumbering? {
    // Unsaved edits take precedence over the stored copy; a loading, failed or null stored answer
    // yields nothing unless editing is set.
    val book = editing ?: (stored as? Answer.Success)?.data
    return book?.let(PlayCodes::resolve)
}
