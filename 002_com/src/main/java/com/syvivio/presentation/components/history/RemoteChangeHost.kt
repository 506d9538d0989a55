package com.syvivio.presentation.components.history

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.syvivio.domain.VersionedContent
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.presentation.base.RemoteAuthor
import com.syvivio.presentation.base.RemoteChangeWatcher
import com.syvivio.presentation.components.RemoteChangeBanner
import com.syvivio.presentation.components.RemoteChangeEffect
import com.syvivio.presentation.components.rememberTickingNow

/** Bundles the remote-change detection, notice banner, author fetch, and
 *  history navigation for a version-history host. Opening the changes shows
 *  the history pre-seeded to the noticed version. [historyViewModel] provides
 *  the author lookup. */
@Composable
fun <T : VersionedContent> RemoteChangeHost(
    watcher: RemoteChangeWatcher<T>,
    latest: T?,
    isDirty: Boolean,
    teamId: String,
    type: ContentEntityType,
    /** What to call the thing in user-facing copy, so the notice reads naturally. */
    noun: String,
    historyViewModel: ContentHistoryViewModel,
    onReseed: (T) -> Unit,
    onClose: () -> Unit,
    showMessage: (String) -> Unit,
    modifier: Modifier = Modifier,
    isSuspended: Boolean = false,
    ownSavedVersion: Int? = null,
) {
    // The lookup is rebuilt whenever the content, team or type changes, so it never asks about a
    // stale id; with no latest content it yields null rather than fetching.
    val fetchRemoteAuthor: suspend (Int) -> RemoteAuthor? = remember(latest, historyViewModel, teamId, type) {
        { version -> latest?.let { historyViewModel.remoteAuthor(teamId, type, it.id, version) } }
    }
    // The effect receives the same author lookup the banner relies on, and isSuspended and
    // ownSavedVersion are passed through unchanged.
    RemoteChangeEffect(
        watcher = watcher,
        latest = latest,
        isDirty = isDirty,
        noun = noun,
        resolveAuthor = fetchRemoteAuthor,
        onReseed = onReseed,
        onClose = onClose,
        showMessage = showMessage,
        isSuspended = isSuspended,
        ownSavedVersion = ownSavedVersion,
    )
    // The banner exists only while the watcher holds a notice; opening changes passes that
    // notice's version so history starts at it, and does nothing when there is no latest content.
    watcher.notice?.let { notice ->
        RemoteChangeBanner(
            notice = notice,
            noun = noun,
            // A ticking clock keeps the elapsed time current while the banner stays visible.
            now = rememberTickingNow(),
            onViewTheirs = {
                latest?.let { current ->
                    historyViewModel.open(
                        HistoryTarget(teamId, type, current.id, current.name, watcher.baseVersion),
                        true,
                        notice.version,
                    )
                }
                Unit
            },
            onReload = { watcher.reload()?.let(onReseed) },
            onDismiss = watcher::dismiss,
            onClose = onClose,
            modifier = modifier,
            mergesOnSave = type.mergesStaleSaves,
        )
    }
}
