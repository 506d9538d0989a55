/*
 * Wraps the playbook DAO so the data layer gets domain playbooks: each read converts entities with
 * toBo inside the returned Flow, and each write converts with toEntity first.
 */
package com.syvivio.datasource.local.playbook

import com.syvivio.data.sources.local.PlayBookLocalDataSource
import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class PlayBookLocalDataSourceImpl(
    private val playBookDao: PlayBookDao,
) : PlayBookLocalDataSource {

    /**
     * The DAO query narrows only by team; the unit filter runs in memory after conversion, and a
     * null teamUnit keeps every playbook.
     */
    override suspend fun getPlayBooks(teamId: String, teamUnit: TeamUnit?): Flow<List<PlayBook>> =
        playBookDao
            .getPlayBooks(teamId)
            .map { entities ->
                entities
                    .map { it.toBo() }
                    .filter { teamUnit == null || it.teamUnit == teamUnit }
            }

    override suspend fun getPlayBook(id: String): Flow<PlayBook?> =
        playBookDao.getPlayBook(id).map { it?.toBo() }

    override suspend fun updatePlayBook(playBook: PlayBook) {
        playBookDao.updatePlayBooks(arrayOf(playBook.toEntity()))
    }

    override suspend fun deleteAll() {
        playBookDao.deleteAll()
    }
}
