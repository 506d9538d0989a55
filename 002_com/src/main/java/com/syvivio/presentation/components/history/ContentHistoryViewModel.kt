package com.syvivio.presentation.components.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Category
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Route
import com.syvivio.domain.VersionedContent
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.domain.history.ContentSnapshot
import com.syvivio.domain.history.ContentVersionSummary
import com.syvivio.presentation.base.RemoteAuthor
import com.syvivio.presentation.base.SaveConflictMode
import com.syvivio.presentation.base.SaveConflicts
import com.syvivio.presentation.components.remoteAuthorOf
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.history.CanRestoreContentUseCase
import com.syvivio.usecases.history.GetContentVersionUseCase
import com.syvivio.usecases.history.GetContentVersionsUseCase
import com.syvivio.usecases.history.RestoreContentVersionUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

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

/**
 * Drives the version history for one open [HistoryTarget]: the paged version list and a single
 * version preview + restore. The sheet reads [state] and calls these intents.
 */
class ContentHistoryViewModel(
    private val getContentVersionsUseCase: GetContentVersionsUseCase,
    private val getContentVersionUseCase: GetContentVersionUseCase,
    private val restoreContentVersionUseCase: RestoreContentVersionUseCase,
    private val canRestoreContentUseCase: CanRestoreContentUseCase,
    private val getPlaysUseCase: GetPlaysUseCase,
) : ViewModel() {

    private val mutableState = MutableStateFlow(ContentHistoryUiState())
    val state: StateFlow<ContentHistoryUiState> = mutableState.asStateFlow()

    private val mutableRestored = MutableStateFlow<RestoredContent?>(null)

    // Owned by this ViewModel's scope.
    val saveConflicts = SaveConflicts(viewModelScope)

    /**
     * Emits the restored snapshot once a restore succeeds; its revision increases with each
     * publish so the screen can tell repeated restores apart.
     */
    val restored: StateFlow<RestoredContent?> = mutableRestored.asStateFlow()

    private var pageJob: Job? = null
    private var previewJob: Job? = null
    private var localPlaysJob: Job? = null

    /**
     * Opens the sheet onto [target], resetting the list and any preview and loading page one.
     * With [previewVersion] the matching version (else the newest) is previewed once the list loads.
     */
    fun open(target: HistoryTarget, isDirty: Boolean = false, previewVersion: Int? = null) {
        mutableState.value = ContentHistoryUiState(target = target, isDirty = isDirty)
        loadFirstPage(previewVersion)
        // Restore is allowed only when the permission check succeeds with true.
        viewModelScope.launch {
            // Any non-success answer, or a null result, leaves canRestore not true, so restore
            // stays off. The update is skipped if the sheet has moved to another target in the
            // meantime.
            val canRestore = (canRestoreContentUseCase(target.teamId)
                .first { it !is Answer.Loading } as? Answer.Success)?.data
            mutableState.update { current ->
                if (current.target != target) current else current.copy(canRestore = canRestore == true)
            }
        }
        // The plays job from a previous open is always cancelled, even when the new target isn't a
        // PlayBook, so stale plays from another team stop updating.
        localPlaysJob?.cancel()
        if (target.type == ContentEntityType.PlayBook) {
            localPlaysJob = viewModelScope.launch {
                getPlaysUseCase(GetPlaysUseCase.Params(target.teamId, null, false))
                    .collect { answer ->
                        if (answer is Answer.Success) {
                            // This keeps collecting and applies each later success, with no target
                            // check. Its only guard is cancellation, which close() or the next
                            // open() provide.
                            mutableState.update { current -> current.copy(localPlays = answer.data) }
                        }
                    }
            }
        }
    }

    /** Closes the sheet and clears all history state; cancels in-flight loads. */
    fun close() {
        pageJob?.cancel()
        previewJob?.cancel()
        localPlaysJob?.cancel()
        mutableState.value = ContentHistoryUiState()
    }

    /** Retries a failed first page. No-op when there is no target. */
    fun retry() {
        loadFirstPage()
    }

    /** Fetches the next older page using the oldest loaded version as the keyset cursor. */
    fun loadMore() {
        val current = mutableState.value
        val target = current.target ?: return
        if (current.isLoadingFirstPage || current.isLoadingMore || current.endReached) return
        // With no versions loaded there is no cursor, so this does nothing until page one has
        // succeeded.
        val before = current.versions.lastOrNull()?.version ?: return
        // isLoadingMore is set before launching, so a second call returns early until this page
        // settles.
        mutableState.value = current.copy(isLoadingMore = true, loadMoreError = null)
        pageJob = viewModelScope.launch {
            val answer = fetchPage(target, before)
            if (answer is Answer.Success) {
                mutableState.update { state ->
                    if (state.target != target) return@update state
                    // Pages can overlap when versions are added between fetches, so versions
                    // already in the list are dropped rather than shown twice.
                    val known = state.versions.mapTo(HashSet()) { it.version }
                    val appended = answer.data.filter { it.version !in known }
                    state.copy(
                        versions = state.versions + appended,
                        isLoadingMore = false,
                        endReached = answer.data.size < PAGE_SIZE,
                    )
                }
            } else if (answer !is Answer.Loading) {
                mutableState.update { state ->
                    if (state.target != target) return@update state
                    state.copy(isLoadingMore = false, loadMoreError = answer.historyErrorMessage())
                }
            }
        }
    }

    /** Opens the two-level preview on [summary] and fetches that version's full content. */
    fun selectVersion(summary: ContentVersionSummary) {
        val target = mutableState.value.target ?: return
        // This replaces any earlier preview, including its restore flags, and shows the loading
        // state for the new version.
        mutableState.update { it.copy(preview = VersionPreviewState(summary = summary)) }
        previewJob?.cancel()
        previewJob = viewModelScope.launch {
            val answer = getContentVersionUseCase(
                GetContentVersionUseCase.Params(
                    teamId = target.teamId,
                    type = target.type,
                    id = target.id,
                    version = summary.version,
                ),
            ).first { it !is Answer.Loading }
            mutableState.update { state ->
                val preview = state.preview ?: return@update state
                // A late answer for a version that is no longer previewed is ignored, so it can't
                // overwrite the current preview.
                if (preview.summary.version != summary.version) return@update state
                state.copy(
                    preview = if (answer is Answer.Success) {
                        preview.copy(isLoading = false, detail = answer.data)
                    } else {
                        preview.copy(isLoading = false, error = answer.historyErrorMessage())
                    },
                )
            }
        }
    }

    /** Retries the preview fetch for the currently selected version. */
    fun retryPreview() {
        val preview = mutableState.value.preview ?: return
        selectVersion(preview.summary)
    }

    /** Steps back from a version preview to the list (cancelling any in-flight fetch). */
    fun backToList() {
        previewJob?.cancel()
        mutableState.update { it.copy(preview = null) }
    }

    /** Raises the "restore to this version?" confirmation for the previewed version. */
    fun requestRestore() {
        // This is refused until the permission check has come back true.
        if (!mutableState.value.canRestorePreview) return
        mutableState.update { state ->
            state.copy(preview = state.preview?.copy(isConfirmingRestore = true, restoreError = null))
        }
    }

    /** Dismisses the restore confirmation without restoring. */
    fun cancelRestore() {
        mutableState.update { state -> state.copy(preview = state.preview?.copy(isConfirmingRestore = false)) }
    }

    /**
     * Confirms the restore, sending the newest loaded version as the base version. On success the
     * restored [com.syvivio.domain.history.ContentSnapshot] is emitted via [restored].
     */
    fun confirmRestore() {
        val current = mutableState.value
        val target = current.target ?: return
        val preview = current.preview ?: return
        // This stops a second confirm from starting another restore while one is running.
        if (preview.isRestoring || !current.canRestorePreview) return
        // Versions are newest first, so the first entry serves as the base for the
        // optimistic-concurrency check.
        val baseVersion = current.versions.firstOrNull()?.version
        if (baseVersion == null) {
            // No versions loaded yet: get the newest version first, then restore.
            restoreOnFirstPage(target, preview.summary.version)
            return
        }
        restore(target = target, version = preview.summary.version, baseVersion = baseVersion)
    }

    /**
     * The list isn't loaded yet. Waits for the in-flight page, takes its newest version as the
     * base version (fetching page one itself if still empty), then runs the restore.
     */
    private fun restoreOnFirstPage(target: HistoryTarget, version: Int) {
        markRestoring()
        viewModelScope.launch {
            pageJob?.join()
            // join returns once the page job ends, whether it finished or was cancelled. If the
            // sheet was closed or reopened on another target meanwhile, this restore is dropped
            // and no result is shown.
            if (mutableState.value.target != target) return@launch
            val loaded = mutableState.value.versions.firstOrNull()?.version
            if (loaded != null) {
                restore(target = target, version = version, baseVersion = loaded)
                return@launch
            }
            // Still empty: fetch page one now and store it in state.
            val answer = fetchPage(target, before = null)
            if (mutableState.value.target != target) return@launch
            when (answer) {
                is Answer.Success -> {
                    mutableState.update { state ->
                        if (state.target != target) state else state.copy(
                            versions = answer.data,
                            isLoadingFirstPage = false,
                            endReached = answer.data.size < PAGE_SIZE,
                            listError = null,
                        )
                    }
                    // An empty first page gives no base version, so the restore fails with a
                    // generic message.
                    val newest = answer.data.firstOrNull()?.version
                    if (newest != null) restore(target = target, version = version, baseVersion = newest)
                    else stopRestoring(
                        "We couldn't restore this version. Please try again.",
                    )
                }

                is Answer.Loading -> Unit

                is Answer.Handled -> stopRestoring(error = null)

                else -> stopRestoring(error = answer.restoreErrorMessage())
            }
        }
    }

    /**
     * Runs the restore mutation with optimistic-concurrency [baseVersion] and an optional
     * [OverwriteClaim] (set when overwriting from the conflict screen). On success the restored
     * snapshot is published and the sheet closes; a conflict routes to the shared conflict screen;
     * anything else shows inline.
     */
    private fun restore(
        target: HistoryTarget,
        version: Int,
        baseVersion: Int,
        overwriteClaim: OverwriteClaim? = null,
    ) {
        markRestoring()
        viewModelScope.launch {
            val answer = restoreContentVersionUseCase(
                RestoreContentVersionUseCase.Params(
                    teamId = target.teamId,
                    type = target.type,
                    id = target.id,
                    version = version,
                    baseVersion = baseVersion.takeIf { it > 0 },
                    overwriteClaim = overwriteClaim,
                ),
            ).first { it !is Answer.Loading }
            when (answer) {
                is Answer.Success -> {
                    publishRestored(answer.data)
                    // close() runs after publishing, so the sheet's state is reset while restored
                    // still holds the snapshot.
                    close()
                }

                is Answer.Conflict -> {
                    // The spinner is cleared before the conflict screen opens, so the preview is
                    // back to idle if the user backs out.
                    stopRestoring(error = null)
                    offerConflict(answer, target, version, baseVersion)
                }

                is Answer.Handled -> stopRestoring(error = null)
                else -> stopRestoring(error = answer.restoreErrorMessage())
            }
        }
    }

    /**
     * Offers the restore conflict: overwriting retries the restore against the conflicting head
     * with an [OverwriteClaim]; reloading publishes the head's snapshot and reopens the history at
     * the head version.
     */
    private fun offerConflict(answer: Answer.Conflict, target: HistoryTarget, version: Int, baseVersion: Int) {
        // Only the conflict row for this content is used. If none matches, the overwrite and
        // reload fall back to what was known before.
        val row = answer.conflicts.firstOrNull { it.id == target.id }
        saveConflicts.offer(
            answer = answer,
            batchSize = 1,
            keepMine = {
                restore(
                    target = target,
                    version = version,
                    baseVersion = row?.currentVersion ?: baseVersion,
                    overwriteClaim = row?.let { OverwriteClaim(it.id, it.currentVersion) },
                )
            },
            loadTheirs = {
                // Publish the conflicting head's snapshot, then reopen the history at the head version.
                row?.current?.toSnapshot()?.let { publishRestored(it) }
                open(target.copy(currentVersion = row?.currentVersion ?: target.currentVersion))
            },
            mode = SaveConflictMode.Restore(version),
        )
    }

    private fun markRestoring() {
        mutableState.update { state ->
            state.copy(preview = state.preview?.copy(isRestoring = true, restoreError = null, isConfirmingRestore = false))
        }
    }

    /** Emits the restored snapshot to [restored], bumping its stamp so a repeat still re-fires. */
    internal fun publishRestored(snapshot: ContentSnapshot) {
        // The stamp changes on every publish, so publishing an equal snapshot twice still yields a
        // new value. A StateFlow would drop a value equal to the current one. Starting from null,
        // the first stamp is 1, then 2, and so on.
        val stamp = (mutableRestored.value?.revision ?: 0L) + 1L
        mutableRestored.value = RestoredContent(snapshot, stamp)
    }

    /** Ends the restoring state without clearing the preview and sets [error] as the restore error. */
    private fun stopRestoring(error: String?) {
        mutableState.update { state ->
            state.copy(preview = state.preview?.copy(isRestoring = false, restoreError = error))
        }
    }

    /** Looks up the author of [version] among the newest versions of the content. */
    suspend fun remoteAuthor(teamId: String, type: ContentEntityType, id: String, version: Int): RemoteAuthor? {
        // This looks up only the newest 5 versions. For an older version, remoteAuthorOf finds
        // nothing among them.
        val newest = getContentVersionsUseCase(
            GetContentVersionsUseCase.Params(
                teamId = teamId,
                type = type,
                id = id,
                before = null,
                limit = 5,
            ),
        ).first { it !is Answer.Loading } as? Answer.Success ?: return null
        return newest.data.remoteAuthorOf(version)
    }

    /**
     * The list is cleared before fetching, so while page one loads, confirmRestore goes through
     * restoreOnFirstPage.
     */
    private fun loadFirstPage(previewVersion: Int? = null) {
        val target = mutableState.value.target ?: return
        mutableState.update {
            it.copy(
                versions = emptyList(),
                isLoadingFirstPage = true,
                listError = null,
                endReached = false,
                loadMoreError = null,
            )
        }
        // Cancelling the old job first stops a slow earlier page from landing after this one. The
        // target check below covers the rest.
        pageJob?.cancel()
        pageJob = viewModelScope.launch {
            val answer = fetchPage(target, before = null)
            mutableState.update { state ->
                if (state.target != target) return@update state
                when (answer) {
                    is Answer.Success -> state.copy(
                        isLoadingFirstPage = false,
                        versions = answer.data,
                        endReached = answer.data.size < PAGE_SIZE,
                    )

                    else -> state.copy(isLoadingFirstPage = false, listError = answer.historyErrorMessage())
                }
            }
            // When a preview version was requested, open it once the list loads (else the newest).
            if (previewVersion != null && answer is Answer.Success && mutableState.value.target == target) {
                // If the requested version isn't on page one, the newest version is previewed
                // instead.
                val summary = answer.data.firstOrNull { it.version == previewVersion } ?: answer.data.firstOrNull()
                if (summary != null) selectVersion(summary)
            }
        }
    }

    private suspend fun fetchPage(target: HistoryTarget, before: Int?): Answer<List<ContentVersionSummary>> {
        // Intermediate Loading answers are skipped. The first settled answer ends collection.
        return getContentVersionsUseCase(
            GetContentVersionsUseCase.Params(
                teamId = target.teamId,
                type = target.type,
                id = target.id,
                before = before,
                limit = PAGE_SIZE,
            ),
        ).first { it !is Answer.Loading }
    }

    companion object {
        /** Versions per history page. */
        const val PAGE_SIZE = 20

        /** Page size for the author lookup. */
        const val AUTHOR_LOOKUP_PAGE_SIZE = 5
    }
}
