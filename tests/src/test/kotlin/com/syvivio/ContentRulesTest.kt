/*
 * Runs the program's content rules end to end through its repositories and remote data sources.
 * Each test signs in a Program, creates a team and drives calls inside runBlocking. The tests
 * cover a delta sync from a cursor, a version conflict resolved by keeping the local edit,
 * restoring a history version, accepting an invitation from a second account, and a team limit
 * that reaches the SessionManager as an event. Every Program is closed by use, so nothing a test
 * signs in outlives its block.
 */
package com.syvivio

import com.syvivio.data.repositories.CategoryRepository
import com.syvivio.data.repositories.HistoryRepository
import com.syvivio.data.repositories.PlayRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.data.repositories.UserRepository
import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.data.sources.remote.TeamRemoteDataSource
import com.syvivio.domain.FootballType
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionEvent
import com.syvivio.domain.base.SessionManager
import com.syvivio.domain.base.hasDeletions
import com.syvivio.domain.base.overwriteClaim
import com.syvivio.domain.base.withConflictVersions
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.domain.history.ContentSnapshot
import com.syvivio.domain.members.TeamMemberRole
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

/** The stand-in's content rules, through the program's remote data sources and repositories. */
class ContentRulesTest {
    @Test
    fun aTeamSyncFromTheReturnedCursorBringsOnlyTheChange() {
        signedIn().use { program ->
            val teamId = program.createTeam()
            runBlocking {
                val categories = program.get<CategoryRepository>()
                val remote = program.get<TeamRemoteDataSource>()
                categories.createCategory(Content.category(teamId, "Runs")).success()
                // The cursor is taken after "Runs" exists and before "Passes" is created, so a
                // sync since it should carry only "Passes".
                val cursor = remote.getTeamAll(teamId).success().cursor
                categories.createCategory(Content.category(teamId, "Passes")).success()

                val delta = remote.getTeamAll(teamId, since = cursor).success()
                assertEquals(listOf("Passes"), delta.categories!!.map { it.name })
                // The !! requires every other content list to be present in the delta, and the sum
                // requires them all to be empty; a sync that resent everything would fail here.
                assertEquals(0, listOf(delta.plays, delta.playbooks, delta.formations, delta.routes, delta.combos).sumOf { it!!.size })
            }
        }
    }

    @Test
    fun aStaleSaveConflictsAndKeepMineThenSucceeds() {
        signedIn().use { program ->
            val teamId = program.createTeam()
            runBlocking {
                val plays = program.get<PlayRepository>()
                val first = plays.createPlays(teamId, listOf(Content.play(teamId, "Dive"))).success().single()
                // This update takes the play to version 2 on the server, so `first`, still at
                // version 1, is now stale.
                plays.updatePlays(teamId, listOf(first.copy(name = "Dive right"))).success()

                val mine = listOf(first.copy(name = "Dive left"))
                // Saving from the stale copy must come back as Conflict, carrying the server's
                // current version and content: 2 and "Dive right".
                val conflict = assertIs<Answer.Conflict>(plays.updatePlays(teamId, mine))
                assertEquals(listOf(2 to "Dive right"), conflict.conflicts.map { it.currentVersion to it.current.name })

                // withConflictVersions puts the local edits on the versions the conflicts report,
                // and the deletion and overwrite arguments come from the same conflicts, so the
                // retry overwrites: version 2 becomes 3 named "Dive left".
                val kept = plays.updatePlays(teamId, mine.withConflictVersions(conflict.conflicts), conflict.conflicts.hasDeletions, conflict.conflicts.overwriteClaim)
                assertEquals(listOf(3 to "Dive left"), kept.success().map { it.version to it.name })
            }
        }
    }

    @Test
    fun restoringAnOlderVersionMakesItTheNewestHereAndOnTheServer() {
        signedIn().use { program ->
            val teamId = program.createTeam()
            runBlocking {
                val plays = program.get<PlayRepository>()
                val first = plays.createPlays(teamId, listOf(Content.play(teamId, "Dive"))).success().single()
                plays.updatePlays(teamId, listOf(first.copy(name = "Dive right"))).success()

                // Restoring version 1 on top of base version 2 writes a new version instead of
                // rewinding, so the old name comes back as version 3.
                val restored = program.get<HistoryRepository>().restore(teamId, ContentEntityType.Play, first.id, version = 1, baseVersion = 2).success()
                assertEquals(3 to "Dive", assertIs<ContentSnapshot.PlaySnapshot>(restored).play.let { it.version to it.name })
                // The local source is read as well, so the restore must reach the device's store
                // and not only the server's answer.
                val stored = program.get<PlayLocalDataSource>().getPlay(first.id).first()!!
                assertEquals(3 to "Dive", stored.version to stored.name)
            }
        }
    }

    @Test
    fun anInvitationIsAcceptedByASecondAccount() {
        // The player's account must exist before the owner invites that address.
        val player = Backend.email("player")
        Backend.account(player)
        // The owner's Program is closed before the player's one opens; only the team id leaves the
        // block.
        val teamId = signedIn().use { owner ->
            owner.createTeam().also { runBlocking { owner.get<TeamRepository>().invitePlayer(it, player).success() } }
        }
        Program().use { program ->
            program.signIn(player)
            runBlocking {
                // single() requires exactly one pending invitation for the player.
                val invitation = program.get<UserRepository>().getMe().success().teamInvitations!!.single()
                assertEquals(teamId, invitation.teamId)
                program.get<TeamRepository>().acceptInvitation(teamId, invitation.invitationId).success()

                // The player's own team list must hold the team with the Player role once the
                // invitation is accepted.
                val team = program.get<TeamRepository>().getTeams(player).first().single()
                assertEquals(teamId to TeamMemberRole.Player, team.id to team.getUserRole(player))
            }
        }
    }

    @Test
    fun aSecondTeamOfAnUnpaidAccountReachesTheSessionManagerAsAPaywall() {
        signedIn().use { program ->
            program.createTeam()
            runBlocking {
                // UNDISPATCHED starts collecting before createTeam runs, so the event emitted
                // during the call cannot be missed.
                val event = async(start = CoroutineStart.UNDISPATCHED) { program.get<SessionManager>().events.first() }
                val answer = program.get<TeamRepository>().createTeam("Second", FootballType.Flag, false, false, false)
                // The repository answers Handled rather than an error; the limit reaches the user
                // only through the session event.
                assertEquals(Answer.Handled, answer)
                // The five-second bound makes a missing event fail the test instead of hanging it.
                val paywall = assertIs<SessionEvent.PaywallBlocked>(withTimeout(5_000) { event.await() })
                assertEquals("teamLimitReached" to false, paywall.reason to paywall.canSubscribe)
            }
        }
    }
}
