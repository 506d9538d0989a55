/*
 * Turns DAO play records into domain Play objects as Flows, optionally narrowing a team's plays to
 * one unit, and sends writes and clears to the same DAO. Each read re-maps on every emission of
 * the DAO flow, and the list read can time its conversion through ReadTrace.
 */
package com.syvivio.datasource.local.play

import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.diagnostics.ReadTrace
import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlin.time.measureTimedValue

internal class PlayLocalDataSourceImpl(
    private val playDao: PlayDao
): PlayLocalDataSource {
    override suspend fun getPlays(
        teamId: String,
        teamUnit: TeamUnit?,
    ): Flow<List<Play>> = playDao.getPlays(teamId)
        .map { plays ->
            // When tracing is on, time the conversion and report the size of the filtered result.
            val mapped = if (ReadTrace.enabled) {
                val (result, took) = measureTimedValue {
                    plays
                        .map { it.toBo() }
                        .let {
                            // A null teamUnit means no filtering; otherwise only plays with an
                            // equal unit are kept, so no match gives an empty list.
                            if (teamUnit == null) it
                            else it.filter { play -> play.teamUnit == teamUnit }
                        }
                }
                ReadTrace.emit(
                    "local.plays.toBo",
                    "team=$teamId unit=$teamUnit plays=${result.size}",
                    took,
                )
                result
            } else {
                plays
                    .map { it.toBo() }
                    .let {
                        if (teamUnit == null) it
                        else it.filter { play -> play.teamUnit == teamUnit }
                    }
            }
            mapped
        }

    /**
     * A missing row is emitted as null rather than raising an error.
     */
    override suspend fun getPlay(id: String): Flow<Play?> = playDao.getPlay(id)
        .map { it?.toBo() }

    override suspend fun updatePlay(play: Play) {
        playDao.updatePlays(play.toEntity())
    }

    override suspend fun deleteAll() {
        playDao.deleteAll()
    }
}
