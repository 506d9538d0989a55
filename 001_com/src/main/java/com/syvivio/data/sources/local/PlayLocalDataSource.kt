/*
 * Local store for a team's plays, with a TeamUnit-filterable list Flow, a nullable single-play
 * Flow, update and delete-all.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow

interface PlayLocalDataSource {
    suspend fun getPlays(teamId: String, teamUnit: TeamUnit? = null): Flow<List<Play>>
    suspend fun getPlay(id: String): Flow<Play?>

    suspend fun updatePlay(play: Play)

    suspend fun deleteAll()
}
