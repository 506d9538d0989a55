package com.syvivio.datasource.local.play

import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PlayLocalDataSourceImpl(
    private val playDao: PlayDao,
) : PlayLocalDataSource {
    override suspend fun getPlays(
        teamId: String,
        teamUnit: TeamUnit
    ): Flow<List<Play>> = playDao.getPlays(teamId).map { list ->
        list.filter { it.teamUnit == teamUnit.name }.map { it.toDomain() }
    }

    override suspend fun getPlay(id: String): Flow<Play?> =
        playDao.getPlay(id).map {
            // A missing play arrives as null and stays null.
            it?.toDomain()
        }

    override suspend fun updatePlay(play: Play) {
        playDao.updatePlays(play.toEntity())
    }

    override suspend fun syncPlay(play: Play) {
        playDao.syncPlays(play.toEntity())
    }

    override suspend fun deleteAll() {
        playDao.deleteAll()
    }
}
