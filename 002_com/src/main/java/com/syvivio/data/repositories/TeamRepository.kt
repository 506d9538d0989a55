package com.syvivio.data.repositories

import com.syvivio.data.sources.local.CategoryLocalDataSource
import com.syvivio.data.sources.local.ComboLocalDataSource
import com.syvivio.data.sources.local.FormationLocalDataSource
import com.syvivio.data.sources.local.LocalTransaction
import com.syvivio.data.sources.local.PlayBookLocalDataSource
import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.data.sources.local.TeamLocalDataSource
import com.syvivio.data.sources.local.UserLocalDataSource
import com.syvivio.data.sources.remote.TeamRemoteDataSource
import com.syvivio.diagnostics.ReadTrace
import com.syvivio.domain.FetchTeam
import com.syvivio.domain.FootballType
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.AppCoroutineScope
import com.syvivio.domain.base.Entitlements
import com.syvivio.domain.base.SessionCache
import com.syvivio.domain.base.SessionManager
import com.syvivio.domain.extensions.filterVisible
import com.syvivio.domain.extensions.isVisible
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.domain.members.TeamMemberRole

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeMark
import kotlin.time.TimeSource

class TeamRepository(
  private val local: TeamLocalDataSource,
  private val userLocal: UserLocalDataSource,
  private val remote: TeamRemoteDataSource,
  private val categoryLocal: CategoryLocalDataSource,
  private val routeLocal: RouteLocalDataSource,
  private val formationLocal: FormationLocalDataSource,
  private val playLocal: PlayLocalDataSource,
  private val playBookLocal: PlayBookLocalDataSource,
  private val playBookRepository: PlayBookRepository,
  private val comboLocal: ComboLocalDataSource,
  private val localTransaction: LocalTransaction,
  private val sessionManager: SessionManager,
  private val entitlements: Entitlements,
  private val appScope: AppCoroutineScope,
  private val timeSource: TimeSource = TimeSource.Monotonic,
) : SessionCache {
  // The in-flight and the last cached content sync of each team
  private val inFlightSyncs = mutableMapOf<String, Deferred<Answer<FetchTeam>>>()
  private val lastSyncs = mutableMapOf<String, Pair<TimeMark, Answer<FetchTeam>>>()
  private val announcedChanges = mutableMapOf<String, Announcement>()
  private val syncMutex = Mutex()
  // clearSession() bumps this. A sync launched before sign-out can finish afterwards and must leave no trace
  private var session = 0
  // Shared team flows, guarded by their own lock
  private val sharedTeams = mutableMapOf<String, Flow<Answer<Team>>>()
  private val sharedTeamsMutex = Mutex()
  private val _teamsSyncState = MutableStateFlow<Answer<Int>?>(null)
  val teamsSyncState: StateFlow<Answer<Int>?> = _teamsSyncState.asStateFlow()
  private val teamListSyncMutex = Mutex()
  private val _contentSyncs =
    MutableSharedFlow<String>(extraBufferCapacity = CONTENT_SYNCS_BUFFER, onBufferOverflow = BufferOverflow.DROP_OLDEST)
  val contentSyncs: SharedFlow<String> = _contentSyncs.asSharedFlow()

  private enum class Announcement { FollowUpSync, InvalidateOnly }

  fun setCurrentTeam(team: Team?) {
    if (team == null) {
      local.setCurrentTeamId(null)
      return
    }
    val email = userLocal.getUserMail() ?: return
    // A null role means the signed-in user is not a member, so the current id is left unchanged.
    if (team.getUserRole(email) == null) return // Ignore a stale/mismatched team object outright
    local.setCurrentTeamId(team.id)
  }

  fun getCurrentTeamId(): String? = local.getCurrentTeamId()

  override suspend fun clearSession() {
    syncMutex.withLock {
      // Bumped under syncMutex, so any sync that captured the old value sees a mismatch when it
      // finishes.
      session++
      lastSyncs.clear()
      inFlightSyncs.clear()
      announcedChanges.clear()
    }
    sharedTeamsMutex.withLock {
      sharedTeams.clear()
    }
    // Cleared last, after the caches; a team list sync still holding its lock can set it again.
    _teamsSyncState.value = null
  }

  suspend fun getCurrentTeam(): Answer<Team> {
    val teamId = local.getCurrentTeamId() ?: return NO_CURRENT_TEAM
    val email = userLocal.getUserMail() ?: return NO_CURRENT_TEAM
    // firstOrNull() here returns the first emitted answer, which may be a 404 error; null only if
    // the flow ends without emitting.
    val answer = getTeam(teamId).firstOrNull() ?: return NO_CURRENT_TEAM
    // A team from another account must never be current
    if (answer is Answer.Success && answer.data.getUserRole(email) == null) {
      local.setCurrentTeamId(null)
      return NO_CURRENT_TEAM
    }
    return answer
  }

  /** Like [syncTeams] but without removing stale local teams or prefetching team content. */
  suspend fun refreshTeams(): Answer<Unit> =
    with(Answer.Loading) { syncTeamList {
        // Without a signed-in user nothing is fetched and an empty list counts as success, so
        // teamsSyncState reports 0.
        if (userLocal.getUserMail() == null) return@syncTeamList Answer.Success(emptyList())
        remote.getTeams().also { answer ->
          if (answer is Answer.Success) {
            publishAccess(answer.data)
            local.updateTeams(answer.data)
          }
        }
      }.transform { Answer.Success(Unit) } }

  /** Runs one team list sync at a time and publishes its progress in [teamsSyncState]. */
  private suspend fun syncTeamList(fetch: suspend () -> Answer<List<Team>>): Answer<List<Team>> =
    teamListSyncMutex.withLock {
      _teamsSyncState.value = Answer.Loading
      val fetched =
        try {
          // Both branches record the failure and rethrow, so the state never stays Loading after
          // an exception, including cancellation.
          fetch()
        } catch (exception: CancellationException) {
          _teamsSyncState.value = Answer.UnknownError(exception)
          throw exception
        } catch (exception: Exception) {
          _teamsSyncState.value = Answer.UnknownError(exception)
          throw exception
        }
      // The count covers only visible teams, while the full fetched list is returned.
      _teamsSyncState.value = with(Answer.Loading) { fetched.transform { teams -> Answer.Success(teams.filterVisible().size) } }
      fetched
    }

  private fun publishAccess(teams: List<Team>) =
    entitlements.onTeamsListed(teams.mapNotNull { team -> team.access?.let { team.id to it } }.toMap())

  /**
   * Fetches the team list from the remote data source, drops local teams missing from it and stores it. The content of the other accessible teams is prefetched in the background.
   */
  suspend fun syncTeams(): Answer<Unit> =
    with(Answer.Loading) { syncTeamList {
        val email = userLocal.getUserMail() ?: return@syncTeamList Answer.Success(emptyList())
        remote.getTeams().also lit@{
          if (it !is Answer.Success) return@lit
          val fetchedTeams = it.data
          publishAccess(fetchedTeams)
          // Drop local teams that are no longer in the remote list.
          local.getTeams(email).firstOrNull()?.forEach {
            if (fetchedTeams.none { team -> team.id == it.id }) local.hardRemoveTeam(it.id)
          }
          local.updateTeams(fetchedTeams)
          // Prefetch the content of every non-denied team except the current one, detached from this sync.
          val currentTeamId = local.getCurrentTeamId()
          // Teams without access info are prefetched; only an explicit denial excludes one.
          val toPrefetch = fetchedTeams.filter { it.access?.isDenied != true && it.id != currentTeamId }
          // The prefetch runs sequentially in appScope, so it outlives this call and each team is
          // subject to the cooldown and in-flight joining.
          if (toPrefetch.isNotEmpty()) appScope.launch { toPrefetch.forEach { team -> syncTeamContent(team.id) } }
        }
      }.transform { Answer.Success(Unit) } }

  /**
   * Get teams list + Update data for each team
   */
  suspend fun fetchTeamsWithAll() {
    val userEmail = userLocal.getUserMail() ?: return
    val getTeamsAnswer = remote.getTeams()
    if (getTeamsAnswer !is Answer.Success) return
    publishAccess(getTeamsAnswer.data)
    val localTeams = local.getTeams(userEmail).firstOrNull()
    // Local teams absent from the server list are hard-removed before any per-team fetch.
    localTeams?.forEach { team ->
      if (!getTeamsAnswer.data.any { it.id == team.id }) local.hardRemoveTeam(team.id)
    }
    getTeamsAnswer.data.forEach { team ->
      // Teams with denied access are skipped
      if (team.access?.isDenied == true) return@forEach
      val lastFetchTime = local.getTeamLastFetch(team.id)
      val answer = remote.getTeamAll(team.id, lastFetchTime)
      if (answer is Answer.Success) {
        local.updateTeam(answer.data.team)
        answer.data.categories?.forEach { categoryLocal.updateCategory(it) }
        answer.data.routes?.forEach { routeLocal.updateRoute(it) }
        answer.data.formations?.forEach { formationLocal.updateFormation(it) }
        answer.data.plays?.forEach { playLocal.updatePlay(it) }
        answer.data.playbooks?.forEach { playBookLocal.updatePlayBook(it) }
        answer.data.combos?.forEach { comboLocal.updateCombo(it) }
        // Saved last, after all entities, so it marks a fully applied fetch.
        local.setTeamLastFetch(team.id, answer.data.lastFetchTime, answer.data.cursor)
      }
    }
  }

  /**
   * Syncs the full content of one team and reports its coaching limits on success.
   */
  suspend fun fetchTeamWithAll(teamId: String, force: Boolean = false): Answer<FetchTeam> =
    syncTeamContent(teamId, force).also { answer ->
      if (answer is Answer.Success) {
        entitlements.onTeamOpened(teamId, answer.data.coachingLimitedMessage, answer.data.coachingLimitedReason)
        answer.data.coachingLimitedMessage?.let { sessionManager.onCoachingLimited(teamId, it) }
      }
    }

  /**
   * Runs the per-team full sync and stores the result, gated by a short cooldown unless [force] is set.
   */
  private suspend fun syncTeamContent(teamId: String, force: Boolean = false): Answer<FetchTeam> {
    // The session is captured under the same lock that registers the sync, so a clearSession()
    // after this point is always seen as a changed session.
    val (sync, startedIn) = syncMutex.withLock {
      // The cooldown returns the cached answer before any in-flight check, so a sync finished
      // within the last 30 seconds is reused; force skips both the cache and this early return,
      // but still joins a running sync.
      if (!force) lastSyncs[teamId]?.let { (at, cached) -> if (at.elapsedNow() < SYNC_COOLDOWN) return cached }
      // One sync per team at a time; later callers join the running one.
      val sync = inFlightSyncs[teamId]?.takeIf { it.isActive }
        ?: run {
          // Announcements made before this sync starts are already covered by it, so they are
          // dropped here; later ones are recorded against this sync.
          announcedChanges.remove(teamId)
          appScope.async { runTeamSync(teamId) }.also { inFlightSyncs[teamId] = it }
        }
      sync to session
    }
    return sync.await().also { answer ->
      var isSyncOwner = false
      val announcement = syncMutex.withLock {
        // Only the caller whose sync is still the registered in-flight entry takes this branch;
        // joiners, and callers whose entry was cleared by clearSession(), return null and neither
        // cache nor announce.
        if (inFlightSyncs[teamId] !== sync) return@withLock null
        isSyncOwner = true
        inFlightSyncs.remove(teamId)
        val announcement = announcedChanges.remove(teamId)
        // Don't cache across a concurrent sign-out (see 'session').
        if (announcement == null && answer is Answer.Success && startedIn == session) {
          // The cooldown is measured from when the sync finished, not when it started.
          lastSyncs[teamId] = timeSource.markNow() to answer.withoutDelta()
        }
        announcement
      }
      // Only the sync that owns the in-flight entry publishes, so each sync produces one event per team regardless of caller count.
      // Skipped if the session ended meanwhile ('session').
      if (isSyncOwner && answer is Answer.Success && startedIn == session) _contentSyncs.tryEmit(teamId)
      // Changes announced during this sync may be missing from its response, so sync once more
      if (announcement == Announcement.FollowUpSync) startAnnouncedChangeSync(teamId)
    }
  }

  // Detached from the awaiting caller, so cancelling the caller does not cancel this follow-up.
  private fun startAnnouncedChangeSync(teamId: String) {
    appScope.launch {
      try {
        syncTeamContent(teamId, force = true)
      } catch (exception: CancellationException) {
        throw exception
      } catch (_: Exception) {
        // Failures are ignored; nothing was cached, so the next team open syncs again.
      }
    }
  }

  // Caches the synced team without its delta content
  private fun Answer.Success<FetchTeam>.withoutDelta(): Answer<FetchTeam> =
    Answer.Success(
      data.copy(categories = null, routes = null, formations = null, plays = null, playbooks = null, combos = null)
    )

  // Delta sync from the stored cursor, else from the last fetch time.
  private suspend fun runTeamSync(teamId: String): Answer<FetchTeam> {
    val since = local.getTeamSyncCursor(teamId)
    // The cursor takes precedence: with a cursor, no last fetch time is sent, and with neither,
    // both are null.
    val from = if (since != null) null else local.getTeamLastFetch(teamId)
    val teamAll = remote.getTeamAll(teamId, from, since)
    if (teamAll !is Answer.Success) return teamAll
    val stored = local.getTeam(teamId).firstOrNull()
    // A missing stored team compares as null, so it always counts as changed and is written.
    val teamChanged = stored?.comparable() != teamAll.data.team.comparable()
    localTransaction.run {
      if (teamChanged) local.updateTeam(teamAll.data.team)
      // Null collections are skipped, not treated as empty deletions.
      teamAll.data.categories?.forEach { categoryLocal.syncCategory(it) }
      teamAll.data.routes?.forEach { routeLocal.syncRoute(it) }
      teamAll.data.formations?.forEach { formationLocal.syncFormation(it) }
      teamAll.data.plays?.forEach { playLocal.syncPlay(it) }
      teamAll.data.playbooks?.forEach { playBookLocal.syncPlayBook(it) }
      teamAll.data.combos?.forEach { comboLocal.syncCombo(it) }
      // Recorded last, so the stored cursor and fetch time only advance once all content is written.
      local.setTeamLastFetch(teamId = teamId, date = teamAll.data.lastFetchTime, cursor = teamAll.data.cursor)
    }
    // Retry call sheet uploads queued for this team once its content is stored
    retryPendingGameplansInBackground(teamId)
    return teamAll
  }

  private fun retryPendingGameplansInBackground(teamId: String) {
    appScope.launch {
      try {
        playBookRepository.retryPendingGameplans(teamId)
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        println("SyviVio: retrying pending call sheet uploads for team $teamId failed: $e")
      }
    }
  }

  /** True when [teamId] is a visible team of the signed-in user in the local store. */
  suspend fun isSignedInMemberOf(teamId: String): Boolean {
    val email = userLocal.getUserMail() ?: return false
    val teams = local.getTeams(email).firstOrNull().orEmpty()
    return teams.any { it.id == teamId && it.isVisible }
  }

  /**
   * Drops [teamId]'s cached sync result so the next [fetchTeamWithAll] syncs again.
   */
  suspend fun invalidateContentSync(teamId: String) {
    syncMutex.withLock {
      lastSyncs.remove(teamId)
    }
  }

  /**
   * Records that [teamId]'s content changed outside a team sync. The cached sync result is dropped, and a running sync is not cached;
   * with [followUpSync] another sync runs after it.
   */
  suspend fun markContentChanged(teamId: String, followUpSync: Boolean = true) =
    syncMutex.withLock {
      lastSyncs.remove(teamId)
      // A pending follow-up sync is not downgraded by a later invalidate-only call.
      if (followUpSync || announcedChanges[teamId] == Announcement.FollowUpSync) {
        announcedChanges[teamId] = Announcement.FollowUpSync
      } else {
        announcedChanges[teamId] = Announcement.InvalidateOnly
      }
    }

  // Only visible teams the user belongs to
  suspend fun getTeams(userEmail: String): Flow<List<Team>> =
    local.getTeams(userEmail).map { teams -> teams.filterVisible().filter { it.getUserRole(userEmail) != null } }

  /** One shared local read per team, replaying the latest value to new collectors. */
  suspend fun getTeam(teamId: String): Flow<Answer<Team>> =
    sharedTeamsMutex.withLock {
      // The map keeps every shared flow until clearSession(), so repeated calls for one team
      // always return the same instance.
      sharedTeams[teamId]?.also { existing ->
        ReadTrace.log("repo.team.share") { "team=$teamId reused" }
      }
        ?: local.getTeam(teamId)
          .map { team -> team?.let { Answer.Success(it) } ?: Answer.Error(404, "Team not found") }
          .shareIn(appScope, SharingStarted.WhileSubscribed(0, 0), replay = 1)
          .also {
            sharedTeams[teamId] = it
            ReadTrace.log("repo.team.share") { "team=$teamId started" }
          }
    }

  suspend fun createTeam(
    name: String,
    footballType: FootballType,
    includeRoutes: Boolean,
    includeFormations: Boolean,
    includePlays: Boolean,
  ): Answer<Team> =
    remote
      .createTeam(name, footballType, includeRoutes, includeFormations, includePlays)
      .also { if (it is Answer.Success) local.updateTeam(it.data) }

  suspend fun updateTeam(team: Team): Answer<Team> =
    remote.updateTeam(team).also { if (it is Answer.Success) local.updateTeam(it.data) }

  suspend fun cacheTeam(team: Team) = local.updateTeam(team)

  suspend fun renameTeam(teamId: String, name: String): Answer<Team> =
    remote.renameTeam(teamId, name).also { if (it is Answer.Success) local.updateTeam(it.data) }

  suspend fun clearTeamMembers(teamId: String) = local.clearTeamMembers(teamId)

  /**
   * Removes a team on the server and drops it from the local store.
   */
  suspend fun removeTeam(teamId: String): Answer<Team> =
    remote.removeTeam(teamId).also { if (it is Answer.Success) local.hardRemoveTeam(teamId) }

  /**
   * Leaves the team on the server and drops it from the local store.
   */
  suspend fun leaveTeam(teamId: String): Answer<Unit> =
    remote.leaveTeam(teamId).also { if (it is Answer.Success) local.hardRemoveTeam(teamId) }

  /**
   * Drops a team from the local store only, without contacting the server. For a team whose record is gone or inaccessible server side.
   */
  suspend fun hardRemoveTeam(teamId: String): Answer<Unit> = Answer.Success(Unit).also { local.hardRemoveTeam(teamId) }

  suspend fun invitePlayer(teamId: String, email: String): Answer<TeamMemberInvitation> {
    val team = local.getTeam(teamId).firstOrNull()
    return remote.invitePlayer(teamId, email).also {
      // When the team is not stored locally, the server invitation succeeds but nothing is written
      // locally.
      if (it is Answer.Success && team != null) {
        val modifiedInvitations = team.memberInvitations.toMutableList()
        modifiedInvitations.add(it.data)
        val modifiedTeam = team.copy(memberInvitations = modifiedInvitations)
        local.updateTeam(modifiedTeam)
      }
    }
  }

  suspend fun cancelInvitation(teamId: String, invitationId: Long): Answer<Unit> =
    remote.cancelInvitation(teamId, invitationId).also { if (it is Answer.Success) local.removeInvitation(teamId, invitationId) }

  suspend fun acceptInvitation(teamId: String, invitationId: Long): Answer<Unit> =
    remote.acceptInvitation(teamId, invitationId).also {
      if (it is Answer.Success) {
        local.removeInvitation(teamId, invitationId)
        // The team list is refreshed after accepting, since membership changed; its result is
        // ignored.
        refreshTeams()
      }
    }

  suspend fun getMembers(teamId: String): Answer<List<TeamMember>> = remote.getMembers(teamId)

  suspend fun updateMemberRole(teamMember: TeamMember): Answer<TeamMember> =
    remote.updateMemberRole(teamMember).also { if (it is Answer.Success) local.updateTeamMember(it.data) }

  suspend fun transferOwnership(teamMember: TeamMember): Answer<List<TeamMember>> =
    remote.transferOwnership(teamMember).also { if (it is Answer.Success) it.data.forEach { teamMember -> local.updateTeamMember(teamMember) } }

  suspend fun removeMember(teamMember: TeamMember): Answer<Unit> =
    remote.removeMember(teamMember).also { if (it is Answer.Success) local.removeTeamMember(teamMember.teamId, teamMember.user.email) }

  suspend fun getMyRole(teamId: String): Answer<TeamMemberRole> {
    val email = userLocal.getUserMail() ?: return Answer.Error(404, "User not found")
    // Reads through the shared team flow, so a missing team yields the 404 from getTeam rather
    // than the fallback below.
    return getTeam(teamId).firstOrNull()?.let { answer ->
      with(Answer.Loading) { answer.transform {
        // A team without the signed-in user as member yields an error, not a null role.
        it.getUserRole(email)?.let { myRole -> Answer.Success(myRole) } ?: Answer.Error(404, "User not found")
      } }
    } ?: Answer.Error(404, "Team not found")
  }

  private companion object {
    const val CONTENT_SYNCS_BUFFER = 16
    val NO_CURRENT_TEAM = Answer.Error(404, "Current team not found")
    val SYNC_COOLDOWN = 30.seconds

    /**
     * Whole-team value for change comparison, independent of member and invitation order.
     */
    fun Team.comparable(): List<Any?> =
      listOf(
        id,
        name,
        logoUrl,
        footballType,
        createdAt,
        updatedAt,
        state,
        members.sortedBy { it.user.email }.map {
          listOf(
            it.user.email,
            it.user.name,
            it.user.subscriptionType,
            it.user.subscriptionExpireAt,
            it.user.createdAt,
            it.user.updatedAt,
            it.user.state,
            it.role,
            it.createdAt,
            it.updatedAt,
          )
        },
        memberInvitations.sortedBy { it.invitationId }.map {
          listOf(
            it.invitationId,
            it.email,
            it.teamId,
            it.teamName,
            it.createdAt,
            it.updatedAt,
          )
        },
      )
  }
}
