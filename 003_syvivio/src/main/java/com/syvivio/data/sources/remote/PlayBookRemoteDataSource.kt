/*
 * Declares the remote playbook API. Every call is scoped by team id and returns its result wrapped
 * in an Answer. Update and create calls take and return lists, so one request can cover several
 * playbooks.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.gameplan.Gameplan

interface PlayBookRemoteDataSource {

    suspend fun updatePlayBook(teamId: String, playbooks: List<PlayBook>): Answer<List<PlayBook>>

    suspend fun createPlayBook(teamId: String, playbooks: List<PlayBook>): Answer<List<PlayBook>>

    /**
     * Removal takes only ids, yet it still answers with a list of PlayBook.
     */
    suspend fun removePlayBook(teamId: String, playbooksId: List<String>): Answer<List<PlayBook>>

    suspend fun getPlayBooks(teamId: String): Answer<List<PlayBook>>

    suspend fun getPlayBook(teamId: String, playbookId: String): Answer<PlayBook>

    /**
     * Saving a gameplan answers with a Gameplan rather than the whole playbook.
     */
    suspend fun saveGameplan(
        teamId: String,
        playbookId: String,
        gameplan: Gameplan,
    ): Answer<Gameplan>
}
