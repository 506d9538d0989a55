package com.syvivio.presentation.base

import com.syvivio.domain.VersionedContent
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.VersionConflict
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * A server conflict held for explicit recovery: the user can keep their draft, load the server's
 * versions, or cancel.
 */
class SaveConflicts(private val scope: CoroutineScope) {
    private val mutableState = MutableStateFlow<SaveConflictState?>(null)
    val state = mutableState.asStateFlow()

    /** Their versions, raised with a new revision on each successful load. */
    private val mutableLoaded = MutableStateFlow<LoadedConflictVersions?>(null)
    val loaded = mutableLoaded.asStateFlow()

    /** Raised with a new revision on every call to [saved]. */
    private val mutableCompletion = MutableStateFlow<SaveCompletion?>(null)
    val completion = mutableCompletion.asStateFlow()

    private var retry: (() -> Unit)? = null
    private var load: (suspend () -> Unit)? = null
    private var cancelled: (() -> Unit)? = null

    /** Publishes the saved copies under the next revision. */
    fun saved(copies: List<VersionedContent>) {
        // Revisions start at 1 and rise by one per call, e.g. 1, 2, 3, so equal copies are still
        // seen as a new value by the StateFlow.
        mutableCompletion.value = SaveCompletion(copies, (mutableCompletion.value?.revision ?: 0L) + 1L)
    }

    /**
     * Offers a conflicting answer for resolution. When the server's version couldn't be read,
     * the state carries an error instead.
     */
    fun offer(
        answer: Answer.Conflict,
        batchSize: Int,
        keepMine: () -> Unit,
        loadTheirs: suspend () -> Unit,
        onCancel: () -> Unit = {},
        notice: String? = null,
        mode: SaveConflictMode = SaveConflictMode.Save,
        mine: List<VersionedContent> = emptyList(),
        comparesCallSheet: Boolean = false,
    ) {
        retry = keepMine
        load = loadTheirs
        cancelled = onCancel
        val error = if (answer.decodingError != null) {
            "The server reported a conflict, but its version couldn't be read. Cancel and try again; nothing was saved."
        } else {
            null
        }
        mutableState.value =
            SaveConflictState(answer.conflicts, batchSize, error = error, notice = notice, mode = mode, mine = mine, comparesCallSheet = comparesCallSheet)
    }

    /** Clears the conflict and runs the cancel callback, unless a load is in progress. */
    fun cancel() {
        if (mutableState.value?.resolving == true) return
        // The callback is read before clear() nulls the field; reading it afterwards would always
        // give null.
        val cancelled = cancelled
        clear()
        cancelled?.invoke()
    }

    /** Clears the conflict and retries with the draft. */
    fun keepMine() {
        val current = mutableState.value ?: return
        // With no conflicts there is nothing to resolve, so only cancel stays available.
        if (current.resolving || !current.canResolve) return
        val retry = retry ?: return
        // Clearing before retry lets the retry offer a fresh conflict without it being wiped
        // afterwards.
        clear()
        retry()
    }

    /** Loads their versions and publishes them as saved and loaded. */
    fun loadTheirs() {
        val current = mutableState.value ?: return
        if (current.resolving || !current.canResolve) return
        val load = load ?: return
        // Setting resolving blocks cancel, keepMine and a second loadTheirs until the launched
        // load finishes or fails.
        mutableState.value = current.copy(resolving = true)
        scope.launch {
            try {
                load()
                // Saved copies are published before loaded versions, and the conflict is cleared
                // only after both.
                saved(current.conflicts.map(VersionConflict::current))
                mutableLoaded.value =
                    LoadedConflictVersions(current.conflicts, (mutableLoaded.value?.revision ?: 0L) + 1L)
                clear()
            } catch (exception: CancellationException) {
                // A CancellationException is rethrown so the scope's cancellation isn't swallowed
                // by the generic handler below and turned into an error message.
                throw exception
            } catch (_: Exception) {
                // On failure the captured state is restored with resolving off, so the user can
                // retry or cancel; the callbacks are still set because clear() wasn't reached.
                mutableState.value = current.copy(resolving = false, error = "Couldn't load their version. Please try again.")
            }
        }
    }

    private fun clear() {
        mutableState.value = null
        retry = null
        load = null
        cancelled = null
    }
}
