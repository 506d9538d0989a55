package com.syvivio.data.repositories

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.gameplan.GameplanConflict

/**
 * Base pendente de upload de um PlayBook, ou null. Usa gameplanBaseVersion quando há gameplan
 * pendente de upload; senão, a versão do PlayBook. Só devolve valores maiores que zero.
 */
internal fun PlayBook.pendingBaseVersion(): Int? {
    // When an upload is pending, a non-null gameplanBaseVersion wins even if it is zero; e.g. base
    // 0 with version 5 gives null, not 5.
    val base = if (gameplanPendingUpload) gameplanBaseVersion else null
    val v = base ?: version
    return v.takeIf { it > 0 }
}

/** Deriva o [GameplanConflict] de uma [Answer.Conflict] a partir do conflito do PlayBook indicado. */
internal fun Answer.Conflict.gameplanConflict(playBookId: String): GameplanConflict? {
    // Any decoding error drops the gameplan conflict entirely.
    if (decodingError != null) return null
    // Only the first conflict whose id matches is used; no match gives null.
    val c = conflicts.firstOrNull { it.id == playBookId } ?: return null
    return GameplanConflict(
        c.currentVersion,
        (c.current as? PlayBook)?.gameplan,
        c.updatedBy,
        c.updatedByName,
        c.updatedAt,
        c.action,
        c.clashes,
    )
}
