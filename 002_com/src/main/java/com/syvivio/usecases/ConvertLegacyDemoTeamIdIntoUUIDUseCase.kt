/*
 * run snapshots the signed-in user's teams, keeps those whose id UUID.fromString rejects, and runs
 * convert on each. convert caches a copy of the team under a fresh random id. It then copies every
 * kind of content from the old id with each teamId rewritten, nested routes, categories and
 * formations included. Only after that does it repoint the current team and hard-remove the old
 * one.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.CategoryRepository
import com.syvivio.data.repositories.FormationRepository
import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.data.repositories.PlayRepository
import com.syvivio.data.repositories.RouteRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.randomUUID
import java.util.UUID
import kotlinx.coroutines.flow.first

/**
 * Gives each local team of the signed-in user whose id is not a UUID (the legacy demo team) a new
 * UUID, and moves its stored categories, routes, formations, plays and playbooks to that id.
 * The content is rewritten in the local store only.
 */
class ConvertLegacyDemoTeamIdIntoUUIDUseCase(
    private val routeRepository: RouteRepository,
    private val formationRepository: FormationRepository,
    private val categoryRepository: CategoryRepository,
    private val playRepository: PlayRepository,
    private val teamRepository: TeamRepository,
    private val userRepository: UserRepository,
    private val playBookRepository: PlayBookRepository,
) : UseCaseParamLess<Unit>() {

    override suspend fun run(): Answer<Unit> {
        // With no signed-in e-mail there is nothing to look up, and run reports Success.
        val email = userRepository.userMail ?: return Answer.Success(Unit)
        // first() reads only the flow's current emission; an id that UUID.fromString cannot parse
        // throws, and that failure selects the team.
        teamRepository.getTeams(email).first()
            .filter { runCatching { UUID.fromString(it.id) }.isFailure }
            .forEach { convert(it) }
        // Results of the repository calls in convert are never read, so run returns Success
        // whenever nothing throws.
        return Answer.Success(Unit)
    }

    private suspend fun convert(team: Team) {
        val oldId = team.id
        val newId = randomUUID()
        // Members and invitations carry their own teamId, so they move too.
        val moved = team.copy(
            id = newId,
            members = team.members.map { it.copy(teamId = newId) },
            memberInvitations = team.memberInvitations.map { it.copy(teamId = newId) },
        )
        teamRepository.cacheTeam(moved)
        categoryRepository.loadServerVersions(categoryRepository.getCategories(oldId).first().map { it.copy(teamId = newId) })
        routeRepository.loadServerVersions(
            TeamUnit.entries.flatMap { routeRepository.getRoutes(oldId, it).first() }.map { it.copy(teamId = newId) }
        )
        formationRepository.loadServerVersions(formationRepository.getFormations(oldId).first().map { it.inTeam(newId) })
        playRepository.loadServerVersions(playRepository.getPlays(oldId, null).first().map { it.inTeam(newId) })
        playBookRepository.loadServerVersions(
            playBookRepository.getPlayBooks(oldId, null).first().map { book ->
                book.copy(teamId = newId, plays = book.plays.map { it.inTeam(newId) })
            }
        )
        // Checked before hardRemoveTeam, while the old id may still be current, so the selection
        // follows the team.
        if (teamRepository.getCurrentTeamId() == oldId) teamRepository.setCurrentTeam(moved)
        teamRepository.hardRemoveTeam(oldId)
    }

    /**
     * Each player's three route slots all take the new teamId; a null slot stays null.
     */
    private fun Formation.inTeam(teamId: String): Formation =
        copy(
            teamId = teamId,
            players = players.map { player ->
                player.copy(
                    route = player.route?.copy(teamId = teamId),
                    alternativeRoute = player.alternativeRoute?.copy(teamId = teamId),
                    motionRoute = player.motionRoute?.copy(teamId = teamId),
                )
            },
        )

    private fun Play.inTeam(teamId: String): Play =
        copy(
            teamId = teamId,
            categories = categories.map { it.copy(teamId = teamId) },
            formation = formation.inTeam(teamId),
            opposingFormation = opposingFormation?.inTeam(teamId),
        )
}
