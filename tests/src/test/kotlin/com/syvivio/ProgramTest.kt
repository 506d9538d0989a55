/*
 * Checks how the program wires its pieces together. Every definition in the Koin graph must
 * resolve on an empty database, and each kind of content created through its use case must land in
 * the local database at version 1 and reach a fresh device after a full team fetch. Content
 * limited to coaches must follow the member's role. Programs are used one after another, each
 * closed before the next opens, because they share the global Koin context. The server's store is
 * edited directly under its lock to change a member's role between fetches.
 */
package com.syvivio

import com.syvivio.data.sources.local.CategoryLocalDataSource
import com.syvivio.data.sources.local.ComboLocalDataSource
import com.syvivio.data.sources.local.FormationLocalDataSource
import com.syvivio.data.sources.local.PlayBookLocalDataSource
import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.domain.Category
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Route
import com.syvivio.domain.State
import com.syvivio.domain.VersionedContent
import com.syvivio.usecases.AddRoutesUseCase
import com.syvivio.usecases.CreateCategoryUseCase
import com.syvivio.usecases.CreateFormationUseCase
import com.syvivio.usecases.CreatePlayBookUseCase
import com.syvivio.usecases.CreatePlayUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.combos.CreateCombosUseCase
import com.syvivio.usecases.teams.AcceptTeamInvitationUseCase
import com.syvivio.usecases.teams.InvitePlayerUseCase
import com.syvivio.usecases.users.GetMeUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.koin.core.annotation.KoinInternalApi
import kotlin.test.Test
import kotlin.test.assertEquals

/** Repositories, use cases and the Koin graph, as the program joins them. */
class ProgramTest {
    @OptIn(KoinInternalApi::class)
    @Test
    fun theWholeKoinGraphResolvesOnAFreshDatabase() {
        // Every registered bean definition is resolved once by its primary type and qualifier, and
        // failures are gathered with their type names, so one run reports them all instead of
        // stopping at the first.
        Program().use { program ->
            val definitions = program.koin.instanceRegistry.instances.values.map { it.beanDefinition }.toSet()
            val failures = definitions.mapNotNull { definition ->
                runCatching { program.koin.get<Any>(definition.primaryType, definition.qualifier) }
                    .exceptionOrNull()?.let { "${definition.primaryType.simpleName}: $it" }
            }
            // Comparing with an empty list prints any failures in the assertion message.
            assertEquals(emptyList(), failures)
        }
    }

    /** The stored copy of [content] in [program]'s local database, read through its local data source. */
    private fun stored(program: Program, content: VersionedContent): VersionedContent? = runBlocking {
        // Picks the local data source by content kind; most return flows, so first() takes the
        // current row, while categories come from a direct call.
        when (content) {
            is Play -> program.get<PlayLocalDataSource>().getPlay(content.id).first()
            is PlayBook -> program.get<PlayBookLocalDataSource>().getPlayBook(content.id).first()
            is Formation -> program.get<FormationLocalDataSource>().getFormation(content.id).first()
            is Route -> program.get<RouteLocalDataSource>().getRoute(content.id).first()
            is Combo -> program.get<ComboLocalDataSource>().getCombo(content.id).first()
            is Category -> program.get<CategoryLocalDataSource>().getCategory(content.id)
        }
    }

    @Test
    fun eachContentKindCreatedThroughItsUseCaseIsStoredAndReachesASecondDevice() {
        // Made outside both Programs, so the second device can sign in to the same account.
        val email = Backend.email()
        // Assigned inside the first use block and read after it closes.
        lateinit var teamId: String
        lateinit var made: List<VersionedContent>
        signedIn(email).use { device ->
            teamId = device.createTeam()
            made = listOf(
                device.run(device.get<CreatePlayUseCase>(), CreatePlayUseCase.Params(teamId, listOf(Content.play(teamId)))).success(),
                device.run(device.get<CreatePlayBookUseCase>(), CreatePlayBookUseCase.Params(teamId, listOf(Content.playBook(teamId)))).success(),
                device.run(device.get<CreateFormationUseCase>(), CreateFormationUseCase.Params(teamId, listOf(Content.formation(teamId)))).success(),
                device.run(device.get<AddRoutesUseCase>(), AddRoutesUseCase.Params(teamId, listOf(Content.route(teamId)))).success(),
                device.run(device.get<CreateCombosUseCase>(), CreateCombosUseCase.Params(teamId, listOf(Content.combo(teamId)))).success(),
                listOf(device.run(device.get<CreateCategoryUseCase>(), Content.category(teamId)).success()),
            ).flatten()
            // Each created item must be stored under its name at version 1; a missing copy maps to
            // null and fails the comparison.
            assertEquals(made.map { it.name to 1 }, made.map { stored(device, it)?.let { copy -> copy.name to copy.version } })
        }
        // A new Program has an empty database, so anything found after the fetch came from the
        // server.
        Program().use { device ->
            device.signIn(email)
            device.run(device.get<FetchTeamAllUseCase>(), FetchTeamAllUseCase.Params(teamId)).success()
            assertEquals(made.map { it.name to 1 }, made.map { stored(device, it)?.let { copy -> copy.name to copy.version } })
        }
    }

    @Test
    fun aPlayerDoesNotSeeWhatIsShownToCoachesOnly() {
        // Made directly in the store; the member signs in later on its own device.
        val member = Backend.email("member")
        Backend.account(member)
        // The coach's Program closes before the member's opens, because both use the global Koin
        // context.
        val teamId = signedIn().use { coach ->
            coach.createTeam().also { teamId ->
                val plays = listOf(Content.play(teamId, "Open"), Content.play(teamId, "Coaches only", state = State.Admin))
                coach.run(coach.get<CreatePlayUseCase>(), CreatePlayUseCase.Params(teamId, plays)).success()
                coach.run(coach.get<InvitePlayerUseCase>(), InvitePlayerUseCase.Params(teamId, member)).success()
            }
        }
        Program().use { device ->
            device.signIn(member)
            val invitation = device.run(device.get<GetMeUseCase>()).success().teamInvitations!!.single()
            device.run(device.get<AcceptTeamInvitationUseCase>(), AcceptTeamInvitationUseCase.Params(teamId, invitation.invitationId)).success()

            // The owner makes the member a coach, then a player again: what the device synced as a coach stays in its database.
            fun playsSeenAs(role: String): List<String> {
                // Changes the member's role on the server under the store's lock, as the owner
                // would.
                synchronized(Backend.standIn.store) { Backend.standIn.store.teams.getValue(teamId).members.single { it.email == member }.role = role }
                // force = true, so each call fetches again under the role just set.
                device.run(device.get<FetchTeamAllUseCase>(), FetchTeamAllUseCase.Params(teamId, force = true)).success()
                // Plays are read from this device's database and sorted, so the comparison ignores
                // their order.
                return runBlocking { device.get<GetPlaysUseCase>().run(GetPlaysUseCase.Params(teamId, null)).first() }.map { it.name }.sorted()
            }
            assertEquals(listOf("Coaches only", "Open"), playsSeenAs("Coach"))
            // This call runs after the coach fetch, so the device already held the restricted
            // play; expecting only Open shows it is gone from the device, not only missing from
            // the server's reply.
            assertEquals(listOf("Open"), playsSeenAs("Player"))
        }
    }
}
