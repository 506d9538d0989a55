/*
 * Adapts combo operations to a remote API: each method converts domain Combos to DTOs where it
 * sends them, calls one ComboApi endpoint, maps the returned DTOs back to Combos, and runs that
 * block through wrapApiCall with the shared dispatcher and session manager so the caller gets an
 * Answer.
 */
package com.syvivio.datasource.remote.combos

import com.syvivio.data.sources.remote.ComboRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.Combo
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.SessionManager

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class ComboRemoteDataSourceImpl(
    private val api: ComboApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : ComboRemoteDataSource {

    override suspend fun updateCombos(
        teamId: String,
        combos: List<Combo>,
        undelete: Boolean,
        overwriteClaim: OverwriteClaim?
    ): Answer<List<Combo>> = wrapApiCall(dispatcher, sessionManager) {
        // undelete and overwriteClaim go to putCombos unchanged, and the result is the list the
        // API returns rather than the input list.
        api.putCombos(teamId, combos.map { it.toDto() }, undelete, overwriteClaim).map { it.toBo() }
    }

    override suspend fun createCombos(teamId: String, combos: List<Combo>): Answer<List<Combo>> = wrapApiCall(dispatcher, sessionManager) {
        api.postCombos(teamId, combos.map { it.toDto() }).map { it.toBo() }
    }

    /**
     * The ids and baseVersion go to deleteCombos as given, and baseVersion may be null.
     */
    override suspend fun removeCombos(teamId: String, combosId: List<String>, baseVersion: Int?): Answer<List<Combo>> = wrapApiCall(dispatcher, sessionManager) {
        api.deleteCombos(teamId, combosId, baseVersion).map { it.toBo() }
    }

    override suspend fun getCombos(teamId: String): Answer<List<Combo>> = wrapApiCall(dispatcher, sessionManager) {
        api.getCombos(teamId).map { it.toBo() }
    }
}
