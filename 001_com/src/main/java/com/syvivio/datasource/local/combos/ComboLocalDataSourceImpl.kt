/*
 * Adapts a DAO to the ComboLocalDataSource interface, turning stored entities into domain Combo
 * objects on read and a Combo back into an entity on write. Reads return the DAO's Flows with a
 * mapping applied, so each emission is converted again and, for the list query, filtered by team
 * unit.
 */
package com.syvivio.datasource.local.combos

import com.syvivio.data.sources.local.ComboLocalDataSource
import com.syvivio.domain.Combo
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ComboLocalDataSourceImpl(private val comboDao: ComboDao) : ComboLocalDataSource {
    override suspend fun getCombos(
        teamId: String,
        teamUnit: TeamUnit?,
    ): Flow<List<Combo>> =
        comboDao.getCombos(teamId).map { entities ->
            entities
                .map { it.toBo() }
                // a null team unit keeps every combo
                .filter { teamUnit == null || it.teamUnit == teamUnit }
        }

    override suspend fun getCombo(id: String): Flow<Combo?> = comboDao.getCombo(id).map { it?.toBo() }

    override suspend fun updateCombo(combo: Combo) {
        // The combo is wrapped in a one-element array because the DAO update takes an array.
        comboDao.updateCombos(arrayOf(combo.toEntity()))
    }

    override suspend fun deleteAll() {
        comboDao.deleteAll()
    }
}
