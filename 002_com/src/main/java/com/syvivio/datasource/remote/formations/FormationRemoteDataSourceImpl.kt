/*
 * Four suspend methods forward formation requests for one team to FormationApi and return the
 * outcome as an Answer. On the way out, domain Formation lists are converted with toDto; on the
 * way back, the API's response list is converted with toBo. Each call runs inside wrapApiCall with
 * the injected dispatcher and session manager. The result type of that call is what each method
 * returns.
 */
package com.syvivio.datasource.remote.formations

import com.syvivio.data.sources.remote.FormationRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.SessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher defaults to Dispatchers.Default when none is passed, and every wrapApiCall here
 * uses it.
 */
class FormationRemoteDataSourceImpl(
  private val formationApi: FormationApi,
  private val sessionManager: SessionManager,
  private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : FormationRemoteDataSource {

  /**
   * The undelete flag and the optional overwrite claim are passed unchanged to putFormations. The
   * formations the API returns are then mapped back to domain objects.
   */
  override suspend fun updateFormations(
    teamId: String,
    formations: List<Formation>,
    undelete: Boolean,
    overwriteClaim: OverwriteClaim?
  ): Answer<List<Formation>> = wrapApiCall(dispatcher, sessionManager) {
    formationApi.putFormations(
      teamId,
      formations = formations.map { it.toDto() },
      undelete = undelete,
      overwriteClaim = overwriteClaim,
    )
      .map { it.toBo() }
  }

  override suspend fun createFormations(
    teamId: String,
    formations: List<Formation>
  ): Answer<List<Formation>> = wrapApiCall(dispatcher, sessionManager) {
    formationApi.postFormations(teamId, formations = formations.map { it.toDto() })
      .map { it.toBo() }
  }

  /**
   * Formations are removed by id only. The nullable baseVersion is handed to deleteFormations as
   * is.
   */
  override suspend fun removeFormations(
    teamId: String,
    formationsId: List<String>,
    baseVersion: Int?
  ): Answer<List<Formation>> = wrapApiCall(dispatcher, sessionManager) {
    formationApi.deleteFormations(teamId, formationsId, baseVersion).map { it.toBo() }
  }

  override suspend fun getFormations(
    teamId: String
  ): Answer<List<Formation>> = wrapApiCall(dispatcher, sessionManager) {
    formationApi.getFormations(teamId).map { it.toBo() }
  }

}
