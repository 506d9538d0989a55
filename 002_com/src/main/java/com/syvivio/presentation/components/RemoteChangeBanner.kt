package com.syvivio.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.domain.VersionedContent
import com.syvivio.presentation.base.RemoteAuthor
import com.syvivio.presentation.base.RemoteChangeDecision
import com.syvivio.presentation.base.RemoteChangeNotice
import com.syvivio.presentation.base.RemoteChangeWatcher
import com.syvivio.presentation.base.isBinned
import com.syvivio.presentation.theme.LocalNxFontSans
import com.syvivio.presentation.theme.NxAmber
import com.syvivio.presentation.theme.NxBorder
import com.syvivio.presentation.theme.NxElev1
import com.syvivio.presentation.theme.NxElev2
import com.syvivio.presentation.theme.NxText
import com.syvivio.presentation.theme.NxTextDim
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.datetime.LocalDateTime

/** How long an author lookup may take before the author is left unknown. */
private const val AUTHOR_LOOKUP_TIMEOUT_MS = 3_000L

/**
 * Wires an editor screen to [RemoteChangeWatcher].
 *
 * @param latest the latest server row, or `null` while there is none yet
 * @param isDirty whether the editor holds unsaved edits
 * @param noun lower-case singular for the deleted-while-editing message
 * @param resolveAuthor looks up who saved a given version; the lookup is given up after a
 *   timeout, leaving the author unknown
 * @param isSuspended a modal claims the screen right now; checked before the watcher is
 *   polled, so nothing is decided while it is set
 * @param ownSavedVersion the version our own save just committed, or null. The watcher is
 *   [RemoteChangeWatcher.rebase]d to it before the suspension check, so our own save is
 *   never treated as a remote change
 * @param onReseed replaces the editable fields with the server's row
 * @param onClose called when the row was deleted remotely
 * @param showMessage surfaces [remoteUpdatedMessage] and [remoteDeletedMessage]
 */
@Composable
fun <T : VersionedContent> RemoteChangeEffect(
    watcher: RemoteChangeWatcher<T>,
    latest: T?,
    isDirty: Boolean,
    noun: String,
    resolveAuthor: suspend (editedAt: Int) -> RemoteAuthor?,
    onReseed: (T) -> Unit,
    onClose: () -> Unit,
    showMessage: (String) -> Unit,
    isSuspended: Boolean = false,
    ownSavedVersion: Int? = null,
) {
    // Holding the latest callbacks and row lets the effect below read them without restarting each
    // time a lambda is recreated. A restart would cancel an author lookup that is still running.
    val latestRow by rememberUpdatedState(latest)
    val reseed by rememberUpdatedState(onReseed)
    val close by rememberUpdatedState(onClose)
    val message by rememberUpdatedState(showMessage)
    val currentResolveAuthor by rememberUpdatedState(resolveAuthor)

    // Keyed on whether the row is binned, so a delete or restore reruns the check.
    val binned = latest?.let { isBinned(it) }
    // Reruns when our own save lands too.
    LaunchedEffect(watcher, latest?.version, binned, isDirty, isSuspended, ownSavedVersion) {
        // Best-effort: a lookup that hangs gives up and leaves the author unknown.
        suspend fun author(version: Int): RemoteAuthor? =
            withTimeoutOrNull(AUTHOR_LOOKUP_TIMEOUT_MS) {
                // Reads through the updated state, so a lookup started now uses the newest
                // resolver even though the resolver is not a key of the effect.
                currentResolveAuthor(version)
            }

        // Before the suspension check: our own save is banked so it never arrives as a
        // foreign change.
        ownSavedVersion?.let { watcher.rebase(it) }

        // While a modal claims the screen, leave the change for a later run.
        if (isSuspended) return@LaunchedEffect

        // Reads the row through the updated state, so the decision uses the latest value even if
        // this run was started for an earlier key.
        when (val decision = watcher.onLocalRow(latestRow, isDirty)) {
            // Nothing changed, or the change was already handled. No message is shown.
            RemoteChangeDecision.None -> Unit
            is RemoteChangeDecision.Reseed -> {
                reseed(decision.content)
                // The fields are reseeded first, and the author is looked up afterwards. A slow
                // lookup, up to three seconds, only delays the message, not the new content.
                message(remoteUpdatedMessage(author(decision.content.version)))
            }
            is RemoteChangeDecision.Close -> {
                // The message text is built before close() runs, so it is ready before the screen
                // goes away.
                val text = remoteDeletedMessage(author(decision.version), noun = noun)
                close()
                message(text)
            }
            is RemoteChangeDecision.Warn -> {
                // The banner is not shown from here. The looked-up author, or null after a
                // timeout, is attached to the watcher's notice for this version.
                val version = decision.notice.version
                val who = author(version)
                watcher.attachAuthor(version, who)
            }
        }
    }
}

/** Test tag of [RemoteChangeBanner]. */
const val REMOTE_CHANGE_BANNER_TEST_TAG = "remote_change_banner"

/**
 * The in-screen warning: someone else changed or deleted this row while you hold unsaved
 * edits.
 *
 * Informational, not a gate: you keep editing, and the decision is made at save time.
 */
@Composable
fun RemoteChangeBanner(
    notice: RemoteChangeNotice<*>,
    noun: String,
    now: LocalDateTime,
    onViewTheirs: () -> Unit,
    onReload: () -> Unit,
    onDismiss: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    mergesOnSave: Boolean = false,
) {
    val shape = RoundedCornerShape(12.dp)
    val font = LocalNxFontSans.current
    // The width is capped at 560dp, so on wide screens the banner does not stretch across the
    // whole editor.
    Column(
        modifier = modifier
            .widthIn(max = 560.dp)
            .fillMaxWidth()
            .clip(shape)
            .background(NxElev1)
            .border(1.dp, NxAmber, shape)
            .testTag(REMOTE_CHANGE_BANNER_TEST_TAG)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = notice.bannerMessage(noun = noun, now = now),
            color = NxText,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = font,
        )
        // This secondary line says what saving will do. The wording for a change depends on
        // mergesOnSave, while a deletion always offers to restore.
        Text(
            text = when (notice) {
                is RemoteChangeNotice.Changed ->
                    if (mergesOnSave) {
                        "Reload discards your edits. Saving yours keeps both where they don't clash, and asks only if they do."
                    } else {
                        "Reload discards your edits. Saving yours will ask which version to keep."
                    }
                is RemoteChangeNotice.Deleted ->
                    "Saving will offer to restore it."
            },
            color = NxTextDim,
            fontSize = 12.sp,
            fontFamily = font,
        )
        // FlowRow wraps the buttons onto a new line when they do not fit in the width, instead of
        // clipping them.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The action set follows the notice type. A change offers view, reload and dismiss. A
            // deletion offers keep editing, which reuses onDismiss, and close.
            when (notice) {
                is RemoteChangeNotice.Changed -> {
                    BannerAction("View their version", emphasized = true, onClick = onViewTheirs)
                    BannerAction("Reload", onClick = onReload)
                    BannerAction("Dismiss", onClick = onDismiss)
                }
                is RemoteChangeNotice.Deleted -> {
                    // Keep editing is emphasized because the banner only informs: the edits stay
                    // and the choice is made at save time.
                    BannerAction("Keep editing", emphasized = true, onClick = onDismiss)
                    BannerAction("Close", onClick = onClose)
                }
            }
        }
    }
}

/**
 * A pill-shaped text button. Only the label colour changes when emphasized, so every action keeps
 * the same size and border.
 */
@Composable
private fun BannerAction(
    label: String,
    emphasized: Boolean = false,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(10.dp)
    val color = if (emphasized) NxAmber else NxText
    Text(
        text = label,
        modifier = Modifier
            .clip(shape)
            .background(NxElev2)
            .border(1.dp, NxBorder, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        color = color,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = LocalNxFontSans.current,
    )
}
