package com.syvivio.data.repositories

import com.syvivio.data.sources.remote.SavedPlayBooks

/**
 * Para cada PlayBook salvo: carrega as versões do servidor das suas jogadas e atualiza o
 * PlayBook local, preservando o gameplan local.
 */
private class PlayBooksVersionedUpdater(
    private val saved: SavedPlayBooks,
    private val repository: PlayBookRepository
) {
    suspend operator fun invoke() {
        for (merged in saved.playBooks) {
            // Plays are loaded before the local update; a failure stops the loop and leaves later
            // playbooks unchanged.
            repository.playRepository.loadServerVersions(merged.plays)
            repository.local.updatePlayBookPreservingGameplan(merged)
        }
    }
}
