/*
 * Keeps team playbooks in step between a local store and a remote service. Reads come only from
 * the local source as flows. Each write goes to the remote first, and on success every playbook
 * the remote returns is saved locally through updatePlayBook, so the local flows pick up the
 * server's version. The remote Answer is always passed back unchanged.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.PlayBookLocalDataSource
import com.syvivio.data.sources.remote.PlayBookRemoteDataSource
import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PlayBookRepository(
    private val local: PlayBookLocalDataSource,
    private val remote: PlayBookRemoteDataSource
) {

    suspend fun getPlayBooks(
        teamId: String,
        teamUnit: TeamUnit
    ): Flow<List<PlayBook>> = local.getPlayBooks(teamId, teamUnit)


    /**
     * Each emission of the local flow is mapped, and a null playbook becomes Answer.Error with
     * code 404, so callers get an error value rather than null.
     */
    suspend fun getPlayBook(playBookId: String): Flow<Answer<PlayBook>> =
        local.getPlayBook(playBookId).map { playBook ->
            if (playBook != null) Answer.Success(playBook)
            else Answer.Error(404, "PlayBook not found")
        }


    suspend fun createPlayBooks(teamId: String, playBooks: List<PlayBook>): Answer<List<PlayBook>> {
        val answer = remote.createPlayBook(teamId, playBooks)
        // Only a Success touches the local store; an error answer is returned with no local
        // change.
        if (answer is Answer.Success) {
            answer.data.forEach {
                local.updatePlayBook(it)
            }
        }
        return answer
    }

    suspend fun updatePlayBooks(teamId: String, playBooks: List<PlayBook>): Answer<List<PlayBook>> {
        val answer = remote.updatePlayBook(teamId, playBooks)
        if (answer is Answer.Success) {
            answer.data.forEach {
                local.updatePlayBook(it)
            }
        }
        return answer
    }

    suspend fun removePlayBooks(
        teamId: String,
        playBooksId: List<String>
    ): Answer<List<PlayBook>> {
        val answer = remote.removePlayBook(teamId, playBooksId)
        if (answer is Answer.Success) {
            answer.data.forEach {
                local.updatePlayBook(it)
            }
        }
        return answer
    }

}
