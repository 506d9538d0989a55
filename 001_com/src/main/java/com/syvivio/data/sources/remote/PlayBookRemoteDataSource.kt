/*
 * Declares team-scoped suspend calls that update, create or remove playbooks in batches, or fetch
 * them, each wrapped in Answer.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer

interface PlayBookRemoteDataSource {
    suspend fun updatePlayBook(
        teamId: String,
        playbooks: List<PlayBook>,
    ): Answer<List<PlayBook>>
    suspend fun createPlayBook(
        teamId: String,
        playbooks: List<PlayBook>,
    ): Answer<List<PlayBook>>

    suspend fun removePlayBook(
        teamId: String,
        playbooksId: List<String>,
    ): Answer<List<PlayBook>>

    suspend fun getPlayBooks(teamId: String): Answer<List<PlayBook>>

    /**
     * The only call here that returns a single PlayBook, selected by playbookId within the team.
     */
    suspend fun getPlayBook(
        teamId: String,
        playbookId: String,
    ): Answer<PlayBook>
}
