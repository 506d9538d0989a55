/*
 * Declares team-scoped suspend batch calls that update, create, remove or fetch combos, each
 * returning a list of Combo in Answer.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.Combo
import com.syvivio.domain.base.Answer

interface ComboRemoteDataSource {
    suspend fun updateCombos(
        teamId: String,
        combos: List<Combo>,
    ): Answer<List<Combo>>

    suspend fun createCombos(
        teamId: String,
        combos: List<Combo>,
    ): Answer<List<Combo>>

    /**
     * Takes ids rather than Combo objects, yet also returns a Combo list.
     */
    suspend fun removeCombos(
        teamId: String,
        combosId: List<String>,
    ): Answer<List<Combo>>

    suspend fun getCombos(teamId: String): Answer<List<Combo>>
}
