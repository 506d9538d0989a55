/*
 * Wraps the playbook repository as a team-scoped use case with two save paths that share one
 * Params. run returns the updated playbooks, while saveVersioned calls the versioned repository
 * update and returns SavedPlayBooks. Both pass the team id, playbooks, undelete, includeGameplan
 * and the overwrite claim in the same order.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.data.sources.remote.SavedPlayBooks
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim

class UpdatePlayBookUseCase(
    private val repository: PlayBookRepository,
) : UseCase<UpdatePlayBookUseCase.Params, List<PlayBook>>() {

    /**
     * [undelete] and [includeGameplan] are passed through to the repository.
     * Both default to `false`.
     */
    data class Params(
        val teamId: String,
        val playBooks: List<PlayBook>,
        val undelete: Boolean = false,
        val includeGameplan: Boolean = false,
        val overwriteClaim: OverwriteClaim? = null,
    )

    /**
     * The arguments are passed by position, so the two Boolean flags must keep their order;
     * swapping undelete and includeGameplan would still compile but send the wrong values.
     */
    override suspend fun run(params: Params): Answer<List<PlayBook>> =
        repository.updatePlayBooks(
            params.teamId,
            params.playBooks,
            params.undelete,
            params.includeGameplan,
            params.overwriteClaim,
        )

    /**
     * Like [run], but goes through the versioned repository update and
     * returns its [SavedPlayBooks] result.
     */
    suspend fun saveVersioned(params: Params): Answer<SavedPlayBooks> =
        repository.updatePlayBooksVersioned(
            params.teamId,
            params.playBooks,
            params.undelete,
            params.includeGameplan,
            params.overwriteClaim,
        )

    /**
     * The copies go to the repository as given, so an empty list is passed through unchanged.
     */
    suspend fun loadServerVersions(copies: List<PlayBook>) {
        repository.loadServerVersions(copies)
    }
}
