package com.syvivio.data.repositories

import com.syvivio.domain.PlayBook

/** Carrega as versões do servidor das jogadas de cada cópia e substitui o PlayBook local pela cópia do conflito. */
private class ServerVersionsLoader(
    private val copies: List<PlayBook>,
    private val repository: PlayBookRepository
) {
    suspend operator fun invoke() {
        for (copy in copies) {
            // Server versions of the plays are loaded before the local playbook is replaced, once
            // per copy, in list order.
            repository.playRepository.loadServerVersions(copy.plays)
            repository.local.replacePlayBookFromConflict(copy)
        }
    }
}
