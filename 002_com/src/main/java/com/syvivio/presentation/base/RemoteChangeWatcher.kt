/*
 * Tracks the remote version the caller's content is based on and decides how each newer local row
 * is handled. onLocalRow applies a change directly when there are no unsaved edits, and otherwise
 * raises a notice instead. reload, dismiss and rebase clear the notice and raise handledVersion so
 * the same version is not raised again, while attachAuthor fills in who made the change.
 * baseVersion and notice are Compose state, so reads during composition recompose when they
 * change.
 */
package com.syvivio.presentation.base

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.syvivio.domain.State
import com.syvivio.domain.Synchronizable
import com.syvivio.domain.VersionedContent

class RemoteChangeWatcher<T : VersionedContent>(seedVersion: Int, private val isDeleted: (T) -> Boolean = ::isBinned) {
    var baseVersion: Int by mutableIntStateOf(seedVersion)
        private set
    // Highest remote version that has already been applied or dismissed.
    private var handledVersion: Int = seedVersion
    var notice: RemoteChangeNotice<T>? by mutableStateOf(null)
        private set

    fun onLocalRow(row: T?, isDirty: Boolean): RemoteChangeDecision<T> {
        // Rows at or below either version were already seen; with base 3, handled 5 and row 4, the
        // result is None.
        if (row == null || row.version <= baseVersion || row.version <= handledVersion) return RemoteChangeDecision.None
        val deleted = isDeleted(row)
        // With no unsaved edits the change takes effect at once and any stale notice is dropped.
        if (!isDirty) {
            notice = null
            handledVersion = row.version
            return if (deleted) RemoteChangeDecision.Close(row.version)
            else {
                baseVersion = row.version
                RemoteChangeDecision.Reseed(row)
            }
        }
        // Keeps an author already attached to a notice for the same version, so rebuilding the
        // notice does not lose it.
        val carried = notice?.takeIf { it.version == row.version }?.author
        val nextNotice: RemoteChangeNotice<T> = if (deleted) RemoteChangeNotice.Deleted(row.version, carried)
        else RemoteChangeNotice.Changed(row, row.version, carried)
        // Data-class equality suppresses a repeat Warn when the same row arrives again.
        if (nextNotice == notice) return RemoteChangeDecision.None
        notice = nextNotice
        return RemoteChangeDecision.Warn(nextNotice)
    }

    fun reload(): T? {
        // Only a Changed notice can be reloaded; a Deleted notice returns null and stays in place.
        val n = notice as? RemoteChangeNotice.Changed ?: return null
        baseVersion = n.version; handledVersion = maxOf(handledVersion, n.version)
        notice = null
        return n.latest
    }

    fun dismiss() {
        notice?.let { handledVersion = maxOf(handledVersion, it.version) }
        notice = null
    }

    fun rebase(version: Int) {
        if (version <= baseVersion) return
        baseVersion = version
        handledVersion = maxOf(handledVersion, version)
        // A missing notice maps to Int.MAX_VALUE and is left alone; notices newer than the given
        // version survive.
        if ((notice?.version ?: Int.MAX_VALUE) <= version) notice = null
    }

    fun attachAuthor(version: Int, author: RemoteAuthor?) {
        // A null author never clears an existing one; the notice is copied only when its version
        // matches.
        if (author == null) return
        notice = when (val n = notice) {
            is RemoteChangeNotice.Changed -> if (n.version == version) n.copy(author = author) else n
            is RemoteChangeNotice.Deleted -> if (n.version == version) n.copy(author = author) else n
            null -> null
        }
    }
}

/**
 * The default deletion test counts Synchronizable content in the Bin or Removed state; any other
 * content counts as not deleted.
 */
fun isBinned(content: VersionedContent): Boolean {
    val s = (content as? Synchronizable)?.state
    return s == State.Bin || s == State.Removed
}
