/*
 * Bridges the playbook API and the domain layer. Each method runs one PlayBookApi call inside
 * wrapApiCall, passing the injected dispatcher and session manager, and maps the returned
 * PlayBookDto values to PlayBook with toBo. Write calls first turn domain playbooks into DTOs with
 * toDto. The two mapping functions at the end convert enum names and timestamps between strings
 * and typed values.
 */
package com.syvivio.datasource.remote.playbooks

import androidx.compose.runtime.internal.StabilityInferred
import com.syvivio.data.sources.remote.PlayBookRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.datasource.remote.plays.toBo
import com.syvivio.datasource.remote.plays.toDto
import com.syvivio.domain.PlayBook
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionManager
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.domain.extensions.toFormattedString
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@StabilityInferred(parameters = 0)
class PlayBookRemoteDataSourceImpl(
    private val playBookApi: PlayBookApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : PlayBookRemoteDataSource {
    override suspend fun getPlayBooks(teamId: String): Answer<List<PlayBook>> {
        return wrapApiCall(dispatcher, sessionManager) {
            playBookApi.getPlayBooks(teamId).map(PlayBookDto::toBo)
        }
    }

    override suspend fun getPlayBook(teamId: String, playbookId: String): Answer<PlayBook> {
        return wrapApiCall(dispatcher, sessionManager) {
            playBookApi.getPlayBook(teamId, playbookId).toBo()
        }
    }

    /**
     * Sends the whole list in one PUT and returns the server's version of the playbooks, not the
     * input list.
     */
    override suspend fun updatePlayBook(teamId: String, playbooks: List<PlayBook>): Answer<List<PlayBook>> {
        return wrapApiCall(dispatcher, sessionManager) {
            playBookApi.putPlayBooks(teamId, playbooks.map { it.toDto() }).map(PlayBookDto::toBo)
        }
    }

    override suspend fun createPlayBook(teamId: String, playbooks: List<PlayBook>): Answer<List<PlayBook>> {
        return wrapApiCall(dispatcher, sessionManager) {
            playBookApi.postPlayBooks(teamId, playbooks.map { it.toDto() }).map(PlayBookDto::toBo)
        }
    }

    /**
     * The returned list is whatever the API sends back for the given ids, mapped to domain
     * objects.
     */
    override suspend fun removePlayBook(teamId: String, playbooksId: List<String>): Answer<List<PlayBook>> {
        return wrapApiCall(dispatcher, sessionManager) {
            playBookApi.deletePlayBooks(teamId, playbooksId).map(PlayBookDto::toBo)
        }
    }
}

/**
 * TeamUnit.valueOf throws IllegalArgumentException if teamUnit matches no constant name exactly. A
 * null plays list becomes an empty list.
 */
fun PlayBookDto.toBo() = PlayBook(
    id = id,
    teamId = teamId,
    teamUnit = TeamUnit.valueOf(teamUnit),
    name = name,
    plays = plays?.map { it.toBo() } ?: emptyList(),
    createdAt = parseToLocalDateTime(createdAt),
    updatedAt = parseToLocalDateTime(updatedAt),
    state = State.fromName(state),
)

/**
 * Writes teamUnit and state by enum name, so toBo's TeamUnit.valueOf can read teamUnit back.
 */
fun PlayBook.toDto() = PlayBookDto(
    id = id,
    teamId = teamId,
    teamUnit = teamUnit.name,
    name = name,
    plays = plays.map { it.toDto() },
    createdAt = createdAt.toFormattedString(),
    updatedAt = updatedAt.toFormattedString(),
    state = state.name,
)
