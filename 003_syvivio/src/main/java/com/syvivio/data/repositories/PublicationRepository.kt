package com.syvivio.data.repositories

import com.syvivio.data.sources.remote.PublicationRemoteDataSource
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionCache
import com.syvivio.domain.publications.TeamPublication
import com.syvivio.domain.publications.TeamPublicationCreate
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource

/**
 * Aggregates team publications from the remote API.
 *
 * Reads of the basic list are cached per team for [READ_COOLDOWN].
 *
 * Mutations (create/edit/delete/vote) drop the team's entry from [recent] on success, so the
 * cached read is not reused after a change.
 */
class PublicationRepository(
    private val remote: PublicationRemoteDataSource,
    timeSource: TimeSource,
) : SessionCache {

    /**
     * The cache is keyed by team id. Its entries age against the injected time source, so tests
     * can drive expiry without waiting.
     */
    private val recent = RecentAnswers<String, List<TeamPublication>>(READ_COOLDOWN, timeSource)

    /** Forgets all cached results. */
    override suspend fun clearSession() {
        // The cache holds team data, so it is cleared with the rest of the session state.
        recent.forgetAll()
    }

    /**
     * Lists publications for a team.
     *
     * [force] bypasses the cooldown.
     */
    suspend fun getTeamPublications(
        teamId: String,
        force: Boolean = false,
    ): Answer<List<TeamPublication>> {
        // The team id is the cache key, so each team keeps its own cooldown. A forced read goes to
        // the remote even within the cooldown.
        return recent.get(key = teamId, force = force) {
            remote.getPublications(teamId)
        }
    }

    suspend fun createTeamPublication(event: TeamPublicationCreate): Answer<TeamPublication> =
        remote.createPublication(event).alsoForgetting(event.teamId)

    suspend fun updateTeamPublication(event: TeamPublication): Answer<TeamPublication> =
        remote.updatePublication(event).alsoForgetting(event.teamId)

    /**
     * The team id is taken from the publication itself, so the entry forgotten is the one for the
     * team that owns it.
     */
    suspend fun deleteTeamPublication(event: TeamPublication): Answer<Unit> =
        remote.deletePublication(event.teamId, event.id).alsoForgetting(event.teamId)

    suspend fun voteSurvey(
        teamId: String,
        publicationId: Int,
        optionIds: List<Int>,
    ): Answer<TeamPublication> =
        remote.voteSurvey(teamId, publicationId, optionIds).alsoForgetting(teamId)

    /** Mutation epilogue: a changed publication makes the cached list for that team stale. */
    private suspend fun <T> Answer<T>.alsoForgetting(teamId: String): Answer<T> = also {
        // Only a success clears the entry. A failed mutation keeps the cached list, because the
        // server's data may not have changed.
        if (it is Answer.Success) recent.forget(teamId)
    }

    private companion object {
        /** How long a cached publication list is reused. */
        val READ_COOLDOWN = 30.seconds
    }
}
