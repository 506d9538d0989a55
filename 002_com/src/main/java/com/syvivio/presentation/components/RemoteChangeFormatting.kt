package com.syvivio.presentation.components

import com.syvivio.domain.history.ContentVersionAction
import com.syvivio.domain.history.ContentVersionSummary
import com.syvivio.presentation.base.RemoteAuthor
import com.syvivio.presentation.base.RemoteChangeNotice
import com.syvivio.presentation.components.history.authorLabel
import com.syvivio.presentation.components.history.relativeTimeLabel
import kotlinx.datetime.LocalDateTime

/**
 * Pure wording for remote-change surfaces, kept out of the composables.
 */

/**
 * The neutral copy used when a remote change happened but the editor cannot be named.
 */
const val UNKNOWN_REMOTE_CHANGE_MESSAGE: String = "Someone changed this"

/** The editor's display name, or null when there is no usable attribution. */
private fun RemoteAuthor?.displayName(): String? = this?.name?.takeIf { it.isNotBlank() }

/**
 * Inline status wording: `Updated by <name>` when attributed, else the neutral
 * `Someone changed this`.
 */
fun remoteUpdatedMessage(author: RemoteAuthor?): String =
    author.displayName()?.let { "Updated by $it" } ?: UNKNOWN_REMOTE_CHANGE_MESSAGE

/**
 * A `<who> deleted this <noun>` line, falling back to "Someone" when no name is known.
 */
fun remoteDeletedMessage(author: RemoteAuthor?, noun: String): String {
    // Uses the same blank-name check as the other messages, so a whitespace name becomes
    // "Someone".
    val who = author.displayName() ?: "Someone"
    return "$who deleted this $noun"
}

/**
 * The banner copy for a [RemoteChangeNotice]: the deleted line when the target vanished,
 * otherwise a changed line that names the editor and, when known, the relative time of
 * the change. A nameless change reads `Someone changed this <noun>.`.
 */
fun RemoteChangeNotice<*>.bannerMessage(noun: String, now: LocalDateTime): String =
    when (this) {
        is RemoteChangeNotice.Changed -> {
            // A blank name counts as unknown, so the banner never reads " changed this".
            val who = author.displayName()
            if (who == null) {
                "$UNKNOWN_REMOTE_CHANGE_MESSAGE $noun."
            } else {
                // The time is optional; without it the line ends right after the noun, for example
                // "Ana changed this play."
                val stamp = author?.at?.let { " ${relativeTimeLabel(it, now)}" }.orEmpty()
                "$who changed this $noun$stamp."
            }
        }
        is RemoteChangeNotice.Deleted -> "${remoteDeletedMessage(author, noun)}."
    }

/**
 * The [RemoteAuthor] for [version], taken from the first summary with that version.
 * Null when there is no such summary or it is the `Original` version.
 */
fun List<ContentVersionSummary>.remoteAuthorOf(
    version: Int,
): RemoteAuthor? {
    // When several summaries share a version, only the first one is used.
    val match = firstOrNull { it.version == version } ?: return null
    // The Original version is the starting content rather than an edit, so there is no author to
    // credit.
    if (match.action == ContentVersionAction.Original) return null
    // The time comes straight from the summary, so the banner can show a relative time next to the
    // name.
    return RemoteAuthor(name = match.authorLabel(), at = match.createdAt)
}
