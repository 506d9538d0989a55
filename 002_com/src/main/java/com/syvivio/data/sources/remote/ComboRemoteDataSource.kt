/*
 * Remote access to a team's combos: fetch, create, update and remove by id, each call returning
 * combos wrapped in an Answer.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.Combo
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim

interface ComboRemoteDataSource {

    suspend fun getCombos(teamId: String): Answer<List<Combo>>

    /**
     * Undelete and overwriteClaim are opt-in, defaulting to false and null.
     */
    suspend fun updateCombos(
        teamId: String,
        combos : List<Combo>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<List<Combo>>

    suspend fun createCombos(teamId : String, combos : List<Combo>): Answer<List<Combo>>

    suspend fun removeCombos(
        teamId: String,
        combosId: List<String>,
        baseVersion: Int? = null,
    ): Answer<List<Combo>>
}
