/*
 * Wraps the play repository as a team-scoped use case. run sends plays with the undelete flag and
 * an optional overwrite claim, and loadServerVersions passes copies on.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim

class UpdatePlayUseCase(
    private val repository: PlayRepository,
) : UseCase<UpdatePlayUseCase.Params, List<Play>>() {

    /**
     * [undelete] is passed through to the repository. Default `false`.
     */
    data class Params(
        val teamId: String,
        val plays: List<Play>,
        val undelete: Boolean = false,
        val overwriteClaim: OverwriteClaim? = null,
    )

    /**
     * The repository's Answer comes back unchanged; nothing is filtered or mapped here.
     */
    override suspend fun run(params: Params): Answer<List<Play>> =
        repository.updatePlays(params.teamId, params.plays, params.undelete, params.overwriteClaim)

    suspend fun loadServerVersions(copies: List<Play>) {
        repository.loadServerVersions(copies)
    }
}
