/*
 * Local store for a team's playbooks, with a list Flow that can be narrowed by TeamUnit, a
 * nullable single-playbook Flow, update and delete-all.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow

interface PlayBookLocalDataSource {
    suspend fun getPlayBooks(teamId: String, teamUnit: TeamUnit? = null): Flow<List<PlayBook>>
    suspend fun getPlayBook(id: String): Flow<PlayBook?>

    suspend fun updatePlayBook(playBook: PlayBook)

    suspend fun deleteAll()
}
