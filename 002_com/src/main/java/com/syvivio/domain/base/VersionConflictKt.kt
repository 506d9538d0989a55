@file:JvmName("VersionConflictKt")

package com.syvivio.domain.base

import com.syvivio.domain.Category
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Route
import com.syvivio.domain.VersionedContent

/**
 * A copy of [this] entity but with its optimistic-lock [VersionedContent.version]
 * overwritten.
 */
fun VersionedContent.withVersion(version: Int): VersionedContent = when (this) {
    is Play -> copy(version = version)
    is PlayBook -> copy(version = version)
    is Formation -> copy(version = version)
    is Route -> copy(version = version)
    is Combo -> copy(version = version)
    is Category -> copy(version = version)
}

/**
 * Sets each item of [this] to the server's current version for that entity,
 * per [conflicts] (matched by id and content type) — leaving an item unchanged
 * where there is no conflict. All other fields are kept as-is.
 */
fun <T : VersionedContent> List<T>.withConflictVersions(conflicts: List<VersionConflict>): List<T> = map { request ->
    val conflict = conflicts.firstOrNull { it.id == request.id && it.current::class == request::class }
    // The cast holds because withVersion keeps the runtime class of request. The first matching
    // conflict wins if duplicates share an id and type, and an unmatched item is returned as the
    // same instance.
    if (conflict == null) request else request.withVersion(conflict.currentVersion) as T
}

/**
 * Whether any of [this] conflicts is a deletion ([VersionConflict.isDeletion]).
 */
val List<VersionConflict>.hasDeletions: Boolean get() = any { it.isDeletion }

/**
 * The overwrite claim for the first conflict, or null when there are none.
 */
val List<VersionConflict>.overwriteClaim: OverwriteClaim? get() = firstOrNull()?.let {
    // Only the first conflict yields a claim, so with several conflicts the rest are dropped. For
    // example, conflicts with ids "a" at version 3 and "b" at version 5 give a claim for "a" at
    // version 3.
    OverwriteClaim(it.id, it.currentVersion)
}
