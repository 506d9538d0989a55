package com.syvivio.presentation.components.history

import com.syvivio.domain.Category
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Route
import com.syvivio.domain.VersionedContent
import com.syvivio.domain.base.Answer
import com.syvivio.domain.history.ContentSnapshot

/**
 * Fallback for restore failures that carry no specific code or whose server message is blank.
 */
private const val RESTORE_FAILED = "We couldn't restore this version. Please try again."

/** Wraps this content in the snapshot type matching its kind. */
fun VersionedContent.toSnapshot(): ContentSnapshot = when (this) {
    is Play -> ContentSnapshot.PlaySnapshot(this)
    is PlayBook -> ContentSnapshot.PlayBookSnapshot(this)
    is Formation -> ContentSnapshot.FormationSnapshot(this)
    is Route -> ContentSnapshot.RouteSnapshot(this)
    is Combo -> ContentSnapshot.ComboSnapshot(this)
    is Category -> ContentSnapshot.CategorySnapshot(this)
}

/** The list query's failure as a user-facing message; offline gets its own text. */
internal fun Answer<*>.historyErrorMessage(): String = when (this) {
    is Answer.NetworkError -> "History needs a connection. Check yours and try again."
    is Answer.Error -> message.ifBlank { "We couldn't load the history. Please try again." }
    else -> "We couldn't load the history. Please try again."
}

/** The restore mutation's failure as a user-facing message; 403 and 409 get their own text. */
internal fun Answer<*>.restoreErrorMessage(): String = when (this) {
    is Answer.NetworkError -> "We couldn't reach the server. Nothing was restored; try again."
    is Answer.Error -> when (code) {
        // 403 means the user's role may not restore, so retrying cannot help and the text says so.
        403 -> "Only coaches can restore versions."
        // 409 means the content moved on since the history was loaded; the list must be reloaded
        // before a restore can succeed.
        409 -> "This changed while you were looking at its history. Nothing was restored; reopen " +
            "the history and try again."
        else -> message.ifBlank { RESTORE_FAILED }
    }
    else -> RESTORE_FAILED
}
