/*
 * Runs the team features through their view models and use cases inside Program sessions, with no
 * screen drawn, and checks each result both in view model state and in Backend.standIn's store.
 * Each test builds its accounts and memberships in short sessions closed by use. It then opens a
 * session for the account under test and starts a view model the way its screen would (init, load,
 * getTeams, fetchTeamData, getMe). Next it waits with await until the state meets a condition. The
 * names, team and memberSentences helpers reduce Answer wrappers and activity entries to plain
 * values for comparison.
 */
package com.syvivio

import androidx.compose.ui.graphics.Color
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.FootballType
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.extensions.now
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.domain.publications.TeamPublication
import com.syvivio.domain.publications.TeamPublicationType
import com.syvivio.domain.schedule.CreateScheduleEvent
import com.syvivio.domain.schedule.EventResponse
import com.syvivio.presentation.features.activity.ActivityFilter
import com.syvivio.presentation.features.activity.ActivityFormatting
import com.syvivio.presentation.features.activity.TeamActivityViewModel
import com.syvivio.presentation.features.entry.EntryState
import com.syvivio.presentation.features.entry.EntryViewModel
import com.syvivio.presentation.features.players.PlayersViewModel
import com.syvivio.presentation.features.teams.TeamDetailViewModel
import com.syvivio.presentation.features.teams.TeamsViewModel
import com.syvivio.presentation.features.users.ProfileViewModel
import com.syvivio.usecases.CreatePlayBookUseCase
import com.syvivio.usecases.CreatePlayUseCase
import com.syvivio.usecases.CreateTeamUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.GetTeamsUseCase
import com.syvivio.usecases.RefreshTeamsUseCase
import com.syvivio.usecases.SetCurrentTeamUseCase
import com.syvivio.usecases.schedule.CreateScheduleEventUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.plus
import kotlinx.serialization.json.jsonPrimitive
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The team jobs through their view models, as their screens get them, against the stand-in. */
class TeamsTest {
    /**
     * A getter, so every use reads Backend.standIn's current store afresh.
     */
    private val store get() = Backend.standIn.store

    /**
     * Gives null for anything but Answer.Success. An await comparing names to a list therefore
     * just keeps waiting through Loading and Error.
     */
    private fun Answer<List<Team>>.names() = (this as? Answer.Success)?.data?.map { it.name }

    /**
     * Blocks for the first value GetTeamUseCase emits for the id and unwraps it. This is how a
     * test gets a Team object to hand to other use cases.
     */
    private fun Program.team(teamId: String): Team = runBlocking { get<GetTeamUseCase>().run(teamId).first() }.success()

    /** The feed's member and invitation entries of [teamId], newest first, in the activity screen's words. */
    private fun Program.memberSentences(teamId: String): List<String> =
        viewModel<TeamActivityViewModel>().also { it.init(teamId) }.state.await { !it.isLoadingFirstPage && it.activities.isNotEmpty() }
            .activities.filter { it.entityType in setOf("MEMBER", "INVITATION") }.map { ActivityFormatting.formatSentence(it) }

    @Test
    fun homeOpensTheLastTeamUnlessItIsDeniedElseShowsThePicker() {
        val owner = Backend.email("owner")
        val me = Backend.email()
        Backend.account(me)
        // Ravens belongs to an owner who also owns another team, which is what lets Ravens be
        // denied once the plan changes.
        val ravens = ownerOfTwoTeams(owner, me)
        Program().use { device ->
            device.signIn(me)
            device.acceptInvitationTo(ravens)
            // Making Ravens the current team is what lets openLastTeam = true navigate to it.
            device.run(device.get<SetCurrentTeamUseCase>(), device.team(ravens))
            // Loads the entry state and returns the first state that isn't Loading.
            fun home(openLastTeam: Boolean) =
                device.viewModel<EntryViewModel>().also { it.load(openLastTeam) }.entryState.await { it !is EntryState.Loading }

            // An allowed current team skips the picker and is opened straight away.
            assertEquals(ravens, assertIs<EntryState.AutoNavigate>(home(openLastTeam = true)).team.id)
            // Coming back home later shows the picker.
            assertEquals(listOf("Ravens"), assertIs<EntryState.ShowPicker>(home(openLastTeam = false)).teams.map { it.name })

            // The owner's plan lapses: owning two teams, the later one is denied to its members.
            Backend.standIn.setPlan(owner, "Player")
            // The device's teams are refreshed so it learns of the lapsed plan before the entry
            // loads again.
            device.run(device.get<RefreshTeamsUseCase>()).success()
            // Even with openLastTeam = true the picker now shows, because the last team is denied.
            // The denied team stays listed in it.
            assertEquals(listOf("Ravens"), assertIs<EntryState.ShowPicker>(home(openLastTeam = true)).teams.map { it.name })
            assertEquals(true, device.get<EntryViewModel>().accessFor(ravens)?.isDenied)
            // The denied team is no longer kept as the current team.
            assertNull(device.get<TeamRepository>().getCurrentTeamId())
        }
    }

    @Test
    fun anOwnerRenamesAndDeletesATeamWhileABlankNameIsRefused() {
        signedIn().use { device ->
            val teamId = device.createTeam("Eagles")
            val teams = device.viewModel<TeamsViewModel>().also { it.getTeams() }
            teams.teamsState.await { it.names() == listOf("Eagles") }

            // A whitespace name is expected to be refused on the device. Only the following
            // rename, to Hawks, must show in the state.
            teams.renameTeam(teamId, "   ")
            teams.renameTeam(teamId, "Hawks")
            teams.teamsState.await { it.names() == listOf("Hawks") }
            // The blank name never reached the server: its one rename is from the first name.
            val renames = synchronized(store) {
                store.activity.filter { it.teamId == teamId && it.action == "RENAME" }.map { it.summary["oldName"]!!.jsonPrimitive.content }
            }
            assertEquals(listOf("Eagles"), renames)

            // Removal empties the list on the device. The server keeps the team, marked Removed,
            // since getValue still finds it.
            teams.removeTeam(teamId)
            teams.teamsState.await { it.names() == emptyList<String>() }
            assertEquals("Removed", synchronized(store) { store.teams.getValue(teamId).state })
        }
    }

    @Test
    fun theOwnerCannotLeaveButHandsTheTeamOverAndThenLeaves() {
        val me = Backend.email()
        val coach = Backend.email("coach")
        Backend.account(coach)
        // createTeam with no name gives the team awaited below as Eagles.
        val teamId = signedIn(me).use { device -> device.createTeam().also { device.invite(it, coach) } }
        Program().use { it.signIn(coach); it.acceptInvitationTo(teamId) }
        Program().use { device ->
            device.signIn(me)
            val teams = device.viewModel<TeamsViewModel>().also { it.getTeams() }
            val team = (teams.teamsState.await { it.names() == listOf("Eagles") } as Answer.Success).data.single()

            teams.leaveTeam(teamId)
            // The owner's leave is refused with an info dialog carrying this body, and the team
            // stays.
            assertEquals("The owner can't leave the team", teams.infoDialogDataState.await { it != null }!!.body)

            // Ownership goes to the coach's member entry, taken from the loaded team.
            teams.transferTeamOwnership(team.members.single { it.user.email == coach })
            // Waiting until my role is Admin confirms the handover before the second leave. The
            // former owner stays on the team as Admin.
            teams.teamsState.await { (it as? Answer.Success)?.data?.singleOrNull()?.getUserRole(me) == TeamMemberRole.Admin }
            teams.leaveTeam(teamId)
            teams.teamsState.await { it.names() == emptyList<String>() }
            // Afterwards the coach is the team's only member, and its Owner.
            assertEquals(listOf(coach to "Owner"), synchronized(store) { store.teams.getValue(teamId).members.map { it.email to it.role } })
        }
        Program().use { device ->
            device.signIn(coach)
            val (myName, coachName) = me.substringBefore('@') to coach.substringBefore('@')
            // The coach reads the feed in a new session. The newest two member entries are my
            // leave and, before it, the transfer.
            assertEquals(listOf("$myName left the team", "$myName transferred team ownership to $coachName"), device.memberSentences(teamId).take(2))
        }
    }

    @Test
    fun theTeamPageShowsTheTeamItsUpcomingEventsAndItsContentToSearchAndTakesAnAnswer() {
        signedIn().use { device ->
            val teamId = device.run(device.get<CreateTeamUseCase>(), CreateTeamUseCase.Params("Eagles", FootballType.Flag, true, true, true)).success().id
            device.run(device.get<CreatePlayBookUseCase>(), CreatePlayBookUseCase.Params(teamId, listOf(Content.playBook(teamId, "Week 1")))).success()
            // Tomorrow from 18:00 to 19:30 keeps the event in the future whenever the test runs,
            // so it counts as upcoming.
            val tomorrow = now().date.plus(1, DateTimeUnit.DAY)
            val practice = CreateScheduleEvent(teamId, "Practice", start = LocalDateTime(tomorrow, LocalTime(18, 0)), end = LocalDateTime(tomorrow, LocalTime(19, 30)), color = Color.Blue)
            device.run(device.get<CreateScheduleEventUseCase>(), practice).success()

            val page = device.viewModel<TeamDetailViewModel>().also { it.fetchTeamData(teamId) }
            assertEquals("Eagles", (page.teamState.await { it is Answer.Success } as Answer.Success).data.name)
            // The only content made is the Week 1 playbook, so the one play and two routes listed
            // come from it. Routes are sorted first so their order doesn't matter.
            assertEquals(listOf("Double Slant Go"), page.plays.await { it.isNotEmpty() }.map { it.name })
            assertEquals(listOf("Week 1"), page.playbooks.await { it.isNotEmpty() }.map { it.name })
            assertEquals(listOf("Go", "Slant"), page.routes.await { it.size == 2 }.map { it.name }.sorted())

            val event = (page.scheduleEventsState.await { it is Answer.Success } as Answer.Success).data.events.single()
            assertEquals("Practice", event.title)
            page.respondScheduleEvent(event, EventResponse.Yes)
            // The answer must come back as myResponse on the same single event.
            page.scheduleEventsState.await { (it as Answer.Success).data.events.single().myResponse?.response == EventResponse.Yes }
        }
    }

    @Test
    fun coachesPostEditAndDeleteAnnouncementsAndTheTeamVotesInPolls() {
        val me = Backend.email()
        signedIn(me).use { device ->
            val teamId = device.createTeam()
            val wall = device.viewModel<TeamDetailViewModel>().also { it.fetchTeamData(teamId) }
            wall.teamState.await { it is Answer.Success }
            // Waits for a successful publication list meeting condition and returns that list.
            fun posts(condition: (List<TeamPublication>) -> Boolean) =
                (wall.teamPublicationsState.await { it is Answer.Success && condition(it.data) } as Answer.Success).data

            posts { it.isEmpty() }
            wall.createTeamPublication("Practice moved", "To 6 pm", TeamPublicationType.Annuncement)
            val post = posts { it.isNotEmpty() }.single()
            // Only the title changes. The copy keeps the post's id and every other field.
            wall.updateTeamPublication(post.copy(title = "Practice at 6 pm"))
            posts { list -> list.map { it.title } == listOf("Practice at 6 pm") }
            wall.removeTeamPublication(post)
            posts { it.isEmpty() }

            wall.createTeamPublication("Saturday?", null, TeamPublicationType.Survey, listOf("Yes", "No"), false)
            val poll = posts { it.isNotEmpty() }.single()
            // A vote names options by id, so the Yes option's id is looked up on the loaded poll.
            wall.voteSurvey(poll, listOf(poll.options.first { it.text == "Yes" }.id))
            // The vote is recorded under my user id, which here equals my email.
            posts { list -> list.single().options.single { it.text == "Yes" }.votes.map { it.userId } == listOf(me) }
            // Only the poll is stored for the team, so the removed announcement is gone from the
            // store entirely.
            assertEquals(listOf("Saturday?"), synchronized(store) { store.publications.values.filter { it["team_id"]!!.jsonPrimitive.content == teamId }.map { it["title"]!!.jsonPrimitive.content } })
        }
    }

    @Test
    fun theActivityFeedPagesThroughTheTeamsHistoryAndFiltersIt() {
        signedIn().use { device ->
            val teamId = device.createTeam()
            // 31 plays, so the history holds more entries than one page.
            device.run(device.get<CreatePlayUseCase>(), CreatePlayUseCase.Params(teamId, (1..31).map { Content.play(teamId, "Play $it") })).success()
            device.invite(teamId, Backend.email("player"))

            val feed = device.viewModel<TeamActivityViewModel>().also { it.init(teamId) }
            val firstPage = feed.state.await { !it.isLoadingFirstPage && it.activities.isNotEmpty() }
            // The first page must hold exactly PAGE_SIZE entries and not yet be at the end.
            assertEquals(TeamActivityViewModel.PAGE_SIZE to false, firstPage.activities.size to firstPage.endReached)
            feed.loadMore()
            val all = feed.state.await { it.endReached }.activities
            // The 31 plays and the invitation, each once; the team's creation has no line of its own.
            assertEquals(32, all.distinctBy { it.id }.size)
            // Distinct ids and list size agree, so the second page repeats no entry of the first.
            assertEquals(32, all.size)

            feed.setFilter(ActivityFilter.MEMBERS)
            // The MEMBERS filter keeps only the invitation. The plays and the team's creation drop
            // out.
            assertEquals(listOf("INVITATION"), feed.state.await { it.filter == ActivityFilter.MEMBERS && it.activities.isNotEmpty() }.activities.map { it.entityType })
        }
    }

    @Test
    fun coachesInviteCancelPromoteAndRemoveMembersWhileAnEmptyEmailIsRefused() {
        val me = Backend.email()
        val player = Backend.email("player")
        Backend.account(player)
        val teamId = signedIn(me).use { device -> device.createTeam().also { device.invite(it, player) } }
        Program().use { it.signIn(player); it.acceptInvitationTo(teamId) }
        Program().use { device ->
            device.signIn(me)
            // getMe and fetchTeamData both run before any member action.
            val members = device.viewModel<PlayersViewModel>().also { it.getMe(); it.fetchTeamData(teamId) }
            // Waits for a successful team state meeting condition and returns the team.
            fun team(condition: (Team) -> Boolean) = (members.teamState.await { it is Answer.Success && condition(it.data) } as Answer.Success).data

            val joined = team { it.members.size == 2 }.members.single { it.user.email == player }
            members.invitePlayer("")
            // An empty email ends in an Error state rather than an invitation.
            assertIs<Answer.Error>(members.invitationState.await { it != null && it != Answer.Loading })
            // Clears the error so the next await sees only the newcomer's invitation.
            members.resetInvitationState()

            val newcomer = Backend.email("newcomer")
            members.invitePlayer(newcomer)
            assertIs<Answer.Success<*>>(members.invitationState.await { it != null && it != Answer.Loading })
            val invitation = team { it.memberInvitations.isNotEmpty() }.memberInvitations.single()
            assertEquals(newcomer, invitation.email)
            members.cancelInvitation(invitation)
            team { it.memberInvitations.isEmpty() }

            // The role change sends a copy of the joined member with role Coach.
            members.updateMemberRole(joined.copy(role = TeamMemberRole.Coach))
            team { t -> t.members.any { it.user.email == player && it.role == TeamMemberRole.Coach } }
            members.removeMember(joined)
            team { t -> t.members.none { it.user.email == player } }
            val onServer = synchronized(store) { store.teams.getValue(teamId).let { t -> t.members.map { it.email } + t.invitations.map { it.email } } }
            assertEquals(listOf(me), onServer)
            val (myName, playerName) = me.substringBefore('@') to player.substringBefore('@')
            // Newest first, the feed recounts every member step of this test and of the setup
            // before it.
            val feed = listOf(
                "$myName removed $playerName from the team",
                "$myName changed $playerName's role from Player to Coach",
                "$myName cancelled the invitation for $newcomer",
                "$myName invited $newcomer to the team",
                "$playerName accepted the invitation to join the team",
                "$myName invited $player to the team",
            )
            assertEquals(feed, device.memberSentences(teamId))
        }
    }

    @Test
    fun myInvitationsAreAcceptedOrDeclined() {
        val me = Backend.email()
        Backend.account(me)
        val eagles = signedIn().use { device -> device.createTeam("Eagles").also { device.invite(it, me) } }
        val ravens = signedIn().use { device -> device.createTeam("Ravens").also { device.invite(it, me) } }
        Program().use { device ->
            device.signIn(me)
            val profile = device.viewModel<ProfileViewModel>().also { it.getMe() }
            fun invitations(count: Int) =
                (profile.meState.await { it is Answer.Success && it.data.teamInvitations?.size == count } as Answer.Success).data.teamInvitations!!

            // Each count also confirms the action before it took effect: the invitations go from 2
            // to 1 to 0.
            profile.acceptTeamInvitation(invitations(2).single { it.teamId == eagles })
            profile.cancelTeamInvitation(invitations(1).single { it.teamId == ravens })
            invitations(0)
            // Takes the first successful, non-empty list of visible teams, skipping any empty list
            // emitted before the accepted team arrives.
            val mine = runBlocking { device.get<GetTeamsUseCase>().run(GetTeamsUseCase.Params(onlyVisible = true)).first { it is Answer.Success && it.data.isNotEmpty() } }
            assertEquals(listOf("Eagles"), mine.names())
            synchronized(store) {
                val declined = store.teams.getValue(ravens)
                // Declining leaves me with no role on Ravens and no pending invitation there.
                assertEquals(null, declined.role(me))
                assertEquals(0, declined.invitations.size)
            }
        }
    }

    @Test
    fun theAccountShowsMeAndMyPlanAndTakesANewNickname() {
        val me = Backend.email()
        signedIn(me).use { device ->
            Backend.standIn.setPlan(me, "HeadCoach", "2099-12-31T00:00:00.000Z")
            val profile = device.viewModel<ProfileViewModel>().also { it.getMe() }
            val user = (profile.meState.await { it is Answer.Success } as Answer.Success).data
            // Before any nickname, the account's name is the local part of its email.
            assertEquals(me.substringBefore('@'), user.name)
            // The full banner text is the failure message, so a mismatch shows what was shown.
            assertTrue(user.subscriptionBannerText.startsWith("HeadCoach (expires at 2099-12-31"), user.subscriptionBannerText)

            profile.updateNickName("Coach K")
            profile.meState.await { it is Answer.Success && it.data.name == "Coach K" }
            // The new nickname must reach the server's account, not just the device's state.
            assertEquals("Coach K", synchronized(store) { store.accounts.getValue(me).name })
        }
    }
}
