/*
 * Forwards a playbook's gameplan operations to PlayBookRepository and holds no state besides it.
 * run and saveVersioned pass the same Params in the same order, and differ only in returning a
 * Gameplan or a SavedGameplan. The other methods discard a conflicted gameplan, restore one
 * playbook through updatePlayBooks with undelete and includeGameplan set, and load server versions
 * for copies.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.data.sources.remote.SavedGameplan
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.gameplan.Gameplan

/**
 * Salva o Gameplan de um playbook.
 */
class SaveGameplanUseCase(private val repository: PlayBookRepository) :
    UseCase<SaveGameplanUseCase.Params, Gameplan>() {

    /**
     * baseVersion and overwriteClaim default to null, so a caller that omits them sends null for
     * both to the repository.
     */
    data class Params(
        val teamId: String,
        val playbookId: String,
        val gameplan: Gameplan,
        val baseVersion: Int? = null,
        val overwriteClaim: OverwriteClaim? = null
    )

    /**
     * Arguments are passed by position, so the repository's parameter order must stay teamId,
     * playbookId, gameplan, baseVersion, overwriteClaim.
     */
    override suspend fun run(params: Params): Answer<Gameplan> =
        repository.saveGameplan(
            params.teamId,
            params.playbookId,
            params.gameplan,
            params.baseVersion,
            params.overwriteClaim
        )

    /** Variante versionada do [run]. */
    suspend fun saveVersioned(params: Params): Answer<SavedGameplan> =
        repository.saveGameplanVersioned(
            params.teamId,
            params.playbookId,
            params.gameplan,
            params.baseVersion,
            params.overwriteClaim
        )

    /** Descarta o gameplan em conflito do playbook. */
    suspend fun discardConflicted(playbookId: String): Answer<Gameplan> =
        repository.discardConflictedGameplan(playbookId)

    /** Restaura uma cópia do playbook. */
    suspend fun restorePlayBook(
        teamId: String,
        playBook: PlayBook,
        overwriteClaim: OverwriteClaim? = null
    ): Answer<List<PlayBook>> =
        repository.updatePlayBooks(
            teamId,
            listOf(playBook),
            undelete = true,
            includeGameplan = true,
            overwriteClaim = overwriteClaim
        )

    /** Carrega as versões do servidor para as cópias dadas. */
    suspend fun loadServerVersions(copies: List<PlayBook>) {
        /**
         * The block body makes this return Unit, so no result of the repository call reaches the
         * caller.
         */
        repository.loadServerVersions(copies)
    }
}
