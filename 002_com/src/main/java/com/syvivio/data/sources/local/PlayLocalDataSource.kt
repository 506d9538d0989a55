/*
 * Declares the local store for plays, observed as flows by team, optional unit, or id.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow

interface PlayLocalDataSource {
    suspend fun getPlays(teamId: String, teamUnit: TeamUnit? = null): Flow<List<Play>>
    suspend fun getPlay(id: String): Flow<Play?>
    suspend fun updatePlay(play: Play)
    /**
     * Sync defaults to a plain update unless overridden.
     */
    suspend fun syncPlay(play: Play) = updatePlay(play)
    suspend fun deleteAll()
}
