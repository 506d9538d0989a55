package com.syvivio.datasource.local.formations

import androidx.compose.ui.graphics.Color

import com.syvivio.data.sources.local.FormationLocalDataSource
import com.syvivio.domain.Formation
import com.syvivio.domain.TeamUnit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class FormationLocalDataSourceImpl(private val formationDao: FormationDao): FormationLocalDataSource {

    override suspend fun getFormations(teamId: String, teamUnit: TeamUnit): Flow<List<Formation>> {
        return formationDao.getFormations(teamId).map { formations ->
            formations
                .mapNotNull { it.toDomain(teamUnit) }
                .sortedWith(
                    compareBy({ it.name.isBlank() }, { it.name })
                )
        }
    }

    override suspend fun getFormation(formationId: String): Flow<Formation?> {
        return formationDao.getFormation(formationId).map { it.toDomain() }
    }

    override suspend fun updateFormation(formation: Formation) {
        formationDao.updateFormations(formation.toEntity())
    }

    override suspend fun syncFormation(formation: Formation) {
        formationDao.syncFormations(formation.toEntity())
    }

    override suspend fun deleteAll() {
        formationDao.deleteAll()
    }

    override suspend fun getUsedColors(teamId: String): Flow<List<Color>> {
        return formationDao.getUsedColors(teamId).map { colorsHex ->
            colorsHex.map { hex -> Color(hex.toInt()) }
        }
    }
}
