/*
 * Keeps one team's content fresh through three triggers: a periodic loop while the app is visible
 * and a team is shown, a resync on each resume after the first, and content-change pushes. Every
 * trigger goes through sync, which runs FetchTeamAllUseCase, and only refresh passes force = true.
 * Lifecycle and visible-team updates feed two state flows that init combines, so changing either
 * restarts or stops the loop. When ReadTrace is enabled, each sync is timed and emitted with a
 * summary from describe. A push sync that times out or throws records the team as changed and then
 * invalidates its content sync.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.diagnostics.ReadTrace
import com.syvivio.domain.FetchTeam
import com.syvivio.domain.base.Answer
import com.syvivio.notifications.TeamContentPushReceiver
import com.syvivio.notifications.TeamContentSyncResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.measureTimedValue

/**
 * The three function parameters default to repository calls and println, and they are the only
 * route by which the stale-marking paths reach the repository or report errors.
 */
class TeamLiveSync(
    private val fetchTeamAll: FetchTeamAllUseCase,
    private val teamRepository: TeamRepository,
    private val scope: CoroutineScope,
    private val interval: Duration = LIVE_SYNC_INTERVAL,
    private val invalidateContentSync: suspend (String) -> Unit = teamRepository::invalidateContentSync,
    private val recordContentChanged: suspend (String) -> Unit = {
        teamRepository.markContentChanged(it, followUpSync = false)
    },
    private val logFailure: (String, Throwable) -> Unit = { message, error ->
        println("SyviVio: $message: $error")
    },
) : TeamContentPushReceiver {
    // Starts false, so no periodic sync runs until onLifecycleChanged reports the app visible.
    private val appVisibility = MutableStateFlow(false)
    private val visibleTeam = MutableStateFlow<String?>(null)
    // Holds the previous isResumed value so that a resume is detected only on a false-to-true
    // edge.
    private var appResumed = false
    private var skippedFirstResume = false

    // Set only by refresh; periodic, resume and push syncs leave it untouched.
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    init {
        // Periodic sync runs only while the app is visible and a team is shown.
        scope.launch {
            // Emits the team id only while visible, otherwise null; collectLatest cancels the
            // running loop on each new value, e.g. switching from team a to b cancels a's loop and
            // starts b's with a full delay, while going hidden emits null and stops the loop.
            combine(appVisibility, visibleTeam) { visible, teamId ->
                if (visible) teamId else null
            }.distinctUntilChanged().collectLatest { teamId ->
                if (teamId != null) syncEveryInterval(teamId)
            }
        }
    }

    // Visibility is updated on every call; the resume path runs only when isResumed turns true
    // after being false, so repeated (true, true) calls trigger nothing.
    fun onLifecycleChanged(isVisible: Boolean, isResumed: Boolean) {
        appVisibility.value = isVisible
        val resume = isResumed && !appResumed
        appResumed = isResumed
        if (!resume) return
        // The first resume is skipped; later resumes resync the current team.
        if (!skippedFirstResume) {
            skippedFirstResume = true
            return
        }
        // Resyncs the repository's current team, not visibleTeam; with no current team the resume
        // is ignored.
        val teamId = teamRepository.getCurrentTeamId() ?: return
        scope.launch {
            if (!ReadTrace.enabled) {
                sync(teamId, force = false)
                return@launch
            }
            val timed = measureTimedValue { sync(teamId, force = false) }
            ReadTrace.emit("sync.team.resume", describe(teamId, timed.value), timed.duration)
        }
    }

    fun setVisibleTeam(teamId: String?) {
        visibleTeam.value = teamId
    }

    // Awaits a forced sync and returns its answer; the finally clears the flag even when sync
    // throws or is cancelled.
    suspend fun refresh(teamId: String): Answer<FetchTeam> {
        _isRefreshing.value = true
        try {
            if (!ReadTrace.enabled) {
                return sync(teamId, force = true)
            }
            val timed = measureTimedValue { sync(teamId, force = true) }
            ReadTrace.emit("sync.team.refresh", describe(teamId, timed.value), timed.duration)
            return timed.value
        } finally {
            _isRefreshing.value = false
        }
    }

    override fun onTeamContentChanged(
        teamId: String,
        canSyncInBackground: Boolean,
        onComplete: (TeamContentSyncResult) -> Unit,
    ) {
        // result stays Failed unless the timed sync returns, so onComplete reports Failed on
        // timeout or error.
        scope.launch {
            var result = TeamContentSyncResult.Failed
            // A push sync that timed out or failed is recorded and the team marked stale.
            var shouldMarkStale = false
            try {
                // TimeoutCancellationException is a CancellationException, so it must be caught
                // before the generic clause to count as a failure rather than be rethrown.
                result = withTimeout(PUSH_SYNC_TIMEOUT) { syncChangedTeam(teamId, canSyncInBackground) }
            } catch (e: TimeoutCancellationException) {
                shouldMarkStale = true
            } catch (e: CancellationException) {
                // Other cancellation still reaches onComplete through finally but skips stale
                // marking.
                throw e
            } catch (e: Exception) {
                shouldMarkStale = true
            } finally {
                // The change is recorded, bounded by STALE_INTENT_TIMEOUT, before the caller is
                // told of completion.
                if (shouldMarkStale) recordStaleIntent(teamId)
                onComplete(result)
            }
            // Invalidation runs after onComplete, so it does not delay the callback.
            if (shouldMarkStale) markStale(teamId)
        }
    }

    // Never propagates an exception or cancellation; withTimeoutOrNull yields null on timeout,
    // which is logged as a failure.
    private suspend fun recordStaleIntent(teamId: String) {
        try {
            val recorded = withTimeoutOrNull(STALE_INTENT_TIMEOUT) { recordContentChanged(teamId) }
            if (recorded == null) {
                logFailure(
                    "recording team $teamId as stale after a failed push sync",
                    IllegalStateException("gave up after $STALE_INTENT_TIMEOUT"),
                )
            }
        } catch (e: CancellationException) {
            // Cancellation is swallowed so the caller still reports completion.
        } catch (e: Exception) {
            logFailure("recording team $teamId as stale after a failed push sync", e)
        }
    }

    // Rethrows cancellation but only logs other failures, so a failed invalidation does not crash
    // the launched coroutine.
    private suspend fun markStale(teamId: String) {
        try {
            invalidateContentSync(teamId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logFailure("marking team $teamId stale after a failed push sync", e)
        }
    }

    // Returns Ignored for teams the signed-in member does not belong to, and MarkedStale without
    // syncing when the app is hidden and background sync is not allowed. Called directly, it has
    // no timeout.
    suspend fun syncChangedTeam(teamId: String, canSyncInBackground: Boolean): TeamContentSyncResult {
        if (!teamRepository.isSignedInMemberOf(teamId)) return TeamContentSyncResult.Ignored
        if (!appVisibility.value && !canSyncInBackground) {
            teamRepository.markContentChanged(teamId, followUpSync = false)
            return TeamContentSyncResult.MarkedStale
        }

        // Uses the repository's default followUpSync setting, unlike the stale paths, which pass
        // followUpSync = false.
        teamRepository.markContentChanged(teamId)
        val answer = if (!ReadTrace.enabled) {
            sync(teamId, force = false)
        } else {
            val timed = measureTimedValue { sync(teamId, force = false) }
            ReadTrace.emit("sync.team.push", describe(teamId, timed.value), timed.duration)
            timed.value
        }
        // Any non-Success answer maps to Failed; exceptions from sync propagate to the caller.
        return if (answer is Answer.Success) TeamContentSyncResult.Synced else TeamContentSyncResult.Failed
    }

    private suspend fun syncEveryInterval(teamId: String) {
        while (true) {
            // The delay comes first, so the first sync happens one interval after the team becomes
            // visible; the loop ends only on cancellation.
            delay(interval)
            if (!ReadTrace.enabled) {
                sync(teamId, force = false)
                continue
            }
            val timed = measureTimedValue { sync(teamId, force = false) }
            ReadTrace.emit("sync.team.periodic", describe(teamId, timed.value), timed.duration)
        }
    }

    private suspend fun sync(id: String, force: Boolean): Answer<FetchTeam> =
        fetchTeamAll.run(FetchTeamAllUseCase.Params(teamId = id, force = force))

    // For example, success with 3 plays and null playbooks gives "team=t1 plays=3 playbooks=0".
    private fun describe(id: String, answer: Answer<FetchTeam>): String {
        val result = if (answer is Answer.Success) {
            val team = answer.data
            "plays=${team.plays?.size ?: 0} playbooks=${team.playbooks?.size ?: 0}"
        } else {
            "failed=${answer::class.simpleName}"
        }
        return "team=$id $result"
    }

    companion object {
        val LIVE_SYNC_INTERVAL = 60.seconds
        val PUSH_SYNC_TIMEOUT = 20.seconds
        val STALE_INTENT_TIMEOUT = 1.seconds
    }
}
