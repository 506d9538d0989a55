/*
 * Bridges PlayDao to PlayLocalDataSource, converting PlayEntity rows to Play objects on reads and
 * back on writes; read Flows re-map every emission.
 */
package com.syvivio.datasource.local.play

import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * getPlays queries the DAO only by team; unit filtering runs in memory on each emission.
 */
class PlayLocalDataSourceImpl(
    private val playDao: PlayDao
): PlayLocalDataSource {
    // A null teamUnit keeps plays of every unit.
    override suspend fun getPlays(
        teamId: String, teamUnit: TeamUnit?
    ): Flow<List<Play>> = playDao.getPlays(teamId).map { entities ->
        entities.map(PlayEntity::toBo).filter { teamUnit == null || it.teamUnit == teamUnit }
    }

    /**
     * A missing row stays null.
     */
    override suspend fun getPlay(id: String): Flow<Play?> =
        playDao.getPlay(id).map { it?.toBo() }

    override suspend fun updatePlay(play: Play) = playDao.updatePlays(play.toEntity())

    override suspend fun deleteAll() {
        playDao.deleteAll()
    }

}
