package com.syvivio.presentation.components.history

import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.State
import com.syvivio.domain.history.ContentVersionAction
import com.syvivio.domain.history.ContentVersionSummary
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

/** Author label shown for the synthetic Original timeline entry. */
const val ORIGINAL_AUTHOR_LABEL = "Before version history"

// Relative-time thresholds.
private const val MINUTES_PER_HOUR = 60L
private const val HOURS_PER_DAY = 24L
private const val DAYS_PER_WEEK = 7L
/** Within eight weeks a timestamp reads as relative ("4w ago"); older reads as a date. */
private const val WEEKS_SHOWN_RELATIVE = 8L

/** Placeholder shown for a play referenced by the snapshot that is no longer in the local library. */
const val DELETED_PLAY_LABEL = "Deleted play"

/** Human-readable label for a version row's action. */
fun ContentVersionSummary.actionLabel(): String = when (action) {
    ContentVersionAction.Created -> "Created"
    ContentVersionAction.Edited -> "Edited"
    ContentVersionAction.Deleted -> "Deleted"
    ContentVersionAction.Archived -> "Archived"
    // When no source version is recorded, the label is a plain "Restored".
    ContentVersionAction.Restored -> restoredFromVersion?.let { "Restored from v$it" } ?: "Restored"
    ContentVersionAction.Original -> "Original"
}

/** "Overwrote vN" annotation, or null when this row overwrote no version. */
fun ContentVersionSummary.overwroteLabel(): String? =
    overwroteVersion?.let { "Overwrote v$it" }

/**
 * Plain-English author label for a version row.
 *
 * Resolves name → email. The synthetic Original row always reads as [ORIGINAL_AUTHOR_LABEL].
 */
fun ContentVersionSummary.authorLabel(): String? = when {
    // This check comes first so that the Original row ignores any stored author fields.
    action == ContentVersionAction.Original -> ORIGINAL_AUTHOR_LABEL
    // A blank name falls through to the email, which may itself be null.
    !authorName.isNullOrBlank() -> authorName
    else -> authorEmail
}

/** Short relative label for [createdAt] as seen at [now]; older entries show as a date. */
fun relativeTimeLabel(createdAt: LocalDateTime, now: LocalDateTime): String {
    // Both timestamps are read as UTC, so only their difference matters. A createdAt after now
    // gives negative minutes and reads as "just now".
    val minutes = (now.toInstant(TimeZone.UTC) - createdAt.toInstant(TimeZone.UTC)).inWholeMinutes
    val hours = minutes / MINUTES_PER_HOUR
    val days = hours / HOURS_PER_DAY
    val weeks = days / DAYS_PER_WEEK
    return when {
        minutes < 1 -> "just now"
        hours < 1 -> "${minutes}m ago"
        days < 1 -> "${hours}h ago"
        weeks < 1 -> "${days}d ago"
        // Each unit is whole and truncated, for example 13 days gives 1 week and reads "1w ago";
        // 56 days gives 8 weeks and falls through to a date.
        weeks < WEEKS_SHOWN_RELATIVE -> "${weeks}w ago"
        else -> "${createdAt.dayOfMonth} ${createdAt.month.name.take(3)} ${createdAt.year}"
    }
}

/**
 * Builds the snapshot view-model for this book, resolving each play id against [localPlays].
 * Ids with no live local play (missing, binned or removed) show as [DELETED_PLAY_LABEL].
 */
fun PlayBook.toSnapshotModel(localPlays: List<Play>): PlayBookSnapshotModel {
    // Binned and removed plays are dropped before lookup, so their ids resolve as deleted rather
    // than showing a stale name. With duplicate ids, the last live play wins.
    val namesById = localPlays
        .filterNot { it.state == State.Bin || it.state == State.Removed }
        .associate { it.id to it.name }

    fun resolve(id: String): SnapshotPlayEntry {
        val name = namesById[id]
        return SnapshotPlayEntry(id, name ?: DELETED_PLAY_LABEL, name == null)
    }

    return PlayBookSnapshotModel(
        name = name,
        plays = plays.map { resolve(it.id) },
        callSheetSections = gameplan?.sections.orEmpty()
            .sortedBy { it.order }
            .map { section ->
                SnapshotCallSheetSection(
                    section.name,
                    section.playIds.map(::resolve),
                )
            },
    )
}

/**
 * Builds this book's snapshot plus a book-level membership delta against [other]. Plays only in
 * this book are marked `Added`; plays in both stay unmarked; plays present in [other] but no
 * longer in this book are appended as `Removed` rows.
 */
fun PlayBook.toComparedSnapshotModel(
    other: PlayBook,
    localPlays: List<Play>,
): PlayBookSnapshotModel {
    val base = toSnapshotModel(localPlays)
    val otherIds = other.plays.map { it.id }.toSet()
    val ownIds = plays.map { it.id }.toSet()

    val currentRows = base.plays.map { row ->
        if (row.playId in otherIds) row else row.copy(change = MembershipChange.Added)
    }
    // The compared book is resolved against the same local plays, so a removed play can also carry
    // the deleted label.
    val carriedOverRows = other.toSnapshotModel(localPlays).plays
        .filter { it.playId !in ownIds }
        .map { it.copy(change = MembershipChange.Removed) }

    // Current rows come first in snapshot order, then removed rows in the compared book's order.
    // Ids are compared by set, so duplicate ids in either list are not deduplicated.
    return base.copy(plays = currentRows + carriedOverRows)
}
