/*
 * Serves formation data by reading from the local source and writing to the remote source first.
 * Create, update and remove each call the remote source and then store every formation in a
 * successful answer locally with updateFormation. As a result, the flows returned by getFormations
 * and getFormation pick up the server's copies. A failed answer is returned unchanged and leaves
 * local data untouched.
 */
package com.syvivio.data.repositories

import androidx.compose.ui.graphics.Color
import com.syvivio.data.sources.local.FormationLocalDataSource
import com.syvivio.data.sources.remote.FormationRemoteDataSource
import com.syvivio.domain.Formation
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class FormationRepository(
    private val local: FormationLocalDataSource,
    private val remote: FormationRemoteDataSource
) {
    suspend fun getFormations(teamId: String, teamUnit: TeamUnit? = null): Flow<List<Formation>> {
        return local.getFormations(teamId, teamUnit)
    }

    suspend fun getFormation(formationId: String): Flow<Answer<Formation>> {
        // A missing formation becomes a 404 error, like the other single-item reads.
        return local.getFormation(formationId).map { formation ->
            formation?.let { Answer.Success(it) } ?: Answer.Error(404, "Formation not found")
        }
    }

    /**
     * The formations saved locally are the ones the server returned, not the input list, so any
     * fields the server fills in are kept.
     */
    suspend fun createFormations(teamId: String, formations: List<Formation>): Answer<List<Formation>> {
        return remote.createFormations(teamId, formations).also {
            if(it is Answer.Success) {
                it.data.forEach {
                    local.updateFormation(it)
                }
            }
        }
    }

    suspend fun updateFormations(
            teamId: String,
            formations: List<Formation>,
            undelete: Boolean = false,
            overwriteClaim: OverwriteClaim? = null
    ): Answer<List<Formation>> {
        return remote.updateFormations(
                teamId = teamId, formations = formations, undelete = undelete, overwriteClaim = overwriteClaim
        ).also {
            if(it is Answer.Success) {
                it.data.forEach {
                    local.updateFormation(it)
                }
            }
        }
    }

    /**
     * Formations in a successful answer are written back through updateFormation rather than
     * deleted locally, so the local copy takes whatever state the server returned.
     */
    suspend fun removeFormations(
            teamId: String,
            formationsId: List<String>,
            baseVersion: Int? = null
    ): Answer<List<Formation>> {
        return remote.removeFormations(teamId, formationsId, baseVersion).also {
            if(it is Answer.Success) {
                it.data.forEach {
                    local.updateFormation(it)
                }
            }
        }
    }

    suspend fun getUsedColors(teamId: String) = local.getUsedColors(teamId)

    /**
     * Writes the given copies straight into local storage without calling the remote source.
     */
    suspend fun loadServerVersions(copies: List<Formation>) {
        copies.forEach {
            local.updateFormation(it)
        }
    }
}
