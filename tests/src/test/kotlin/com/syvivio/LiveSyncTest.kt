/*
 * Checks that a play renamed on a second signed-in device reaches the first device through
 * TeamLiveSync alone. The first device creates a team and a play and invites a coach account. The
 * second device joins, is promoted to Coach, fetches the team and renames the play, all before any
 * live sync exists. Only then is a TeamLiveSync built with a one-second interval and given the
 * shown team and a visible, resumed window. The test then waits up to 20 seconds for the first
 * device's play list to read exactly the new name.
 */
package com.syvivio

import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.domain.base.AppCoroutineScope
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.usecases.CreatePlayUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.TeamLiveSync
import com.syvivio.usecases.UpdatePlayUseCase
import com.syvivio.usecases.teams.ChangeMemberRoleUseCase
import com.syvivio.usecases.teams.GetTeamMembersUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.time.Duration.Companion.seconds

/** A team shown on a live-synced page takes in what another account changed. */
class LiveSyncTest {
    @Test
    fun aChangeByASecondAccountShowsAfterALiveSyncOfTheShownTeam() {
        val coach = Backend.email("coach")
        Backend.account(coach)
        signedIn().use { device ->
            val teamId = device.createTeam().also { device.invite(it, coach) }
            val play = device.run(device.get<CreatePlayUseCase>(), CreatePlayUseCase.Params(teamId, listOf(Content.play(teamId, "Dive")))).success().single()
            secondDevice(coach).use { other ->
                other.acceptInvitationTo(teamId)
                val joined = device.run(device.get<GetTeamMembersUseCase>(), teamId).success().single { it.user.email == coach }
                // The promotion is made by the first device before the second device fetches or
                // edits, so the rename is made while the joined member holds the Coach role.
                device.run(device.get<ChangeMemberRoleUseCase>(), joined.copy(role = TeamMemberRole.Coach)).success()
                // The whole team is fetched first so the play is in the second device's local
                // database; the read that follows takes it from there, and its !! throws if the
                // play is absent.
                other.run(other.get<FetchTeamAllUseCase>(), FetchTeamAllUseCase.Params(teamId)).success()
                val theirs = runBlocking { other.get<PlayLocalDataSource>().getPlay(play.id).first() }!!
                other.run(other.get<UpdatePlayUseCase>(), UpdatePlayUseCase.Params(teamId, listOf(theirs.copy(name = "Dive right")))).success()
            }

            // Joined as Koin joins it, with a short interval; App shows the team and the window.
            val liveSync = TeamLiveSync(device.get(), device.get(), device.get<AppCoroutineScope>(), interval = 1.seconds)
            // Both the shown team and the lifecycle state are set before waiting, because the
            // expected change is to arrive through a live sync of the shown team.
            liveSync.setVisibleTeam(teamId)
            liveSync.onLifecycleChanged(isVisible = true, isResumed = true)
            runBlocking {
                // first skips any emission still listing "Dive" and returns on the first whose
                // names are exactly ["Dive right"]; after 20 000 ms withTimeout throws
                // TimeoutCancellationException and the test fails.
                withTimeout(20_000) {
                    device.get<GetPlaysUseCase>().run(GetPlaysUseCase.Params(teamId, null)).first { plays -> plays.map { it.name } == listOf("Dive right") }
                }
            }
        }
    }
}
