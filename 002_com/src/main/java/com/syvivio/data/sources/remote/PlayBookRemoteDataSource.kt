/*
 * Remote access to a team's playbooks and their gameplans: list or fetch one, create, update,
 * remove by id, and save a gameplan on its own. Updates and gameplan saves answer with wrapper
 * types that may carry what the save was merged with.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.gameplan.Gameplan

interface PlayBookRemoteDataSource {

    suspend fun getPlayBooks(teamId: String): Answer<List<PlayBook>>

    /** Fetches a single playbook of the team. */
    suspend fun getPlayBook(teamId: String, playbookId: String): Answer<PlayBook>

    /**
     * includeGameplan, undelete and overwriteClaim are opt-in; the result is SavedPlayBooks rather
     * than a plain list.
     */
    suspend fun updatePlayBook(
        teamId: String,
        playbooks : List<PlayBook>,
        undelete: Boolean = false,
        includeGameplan: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<SavedPlayBooks>

    suspend fun createPlayBook(teamId : String, playbooks : List<PlayBook>): Answer<List<PlayBook>>

    suspend fun removePlayBook(
        teamId: String,
        playbooksId: List<String>,
        baseVersion: Int? = null,
    ): Answer<List<PlayBook>>

    suspend fun saveGameplan(
        teamId: String,
        playbookId: String,
        gameplan: Gameplan,
        baseVersion: Int? = null,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<SavedGameplan>
}
