package com.syvivio.domain

import com.syvivio.domain.extensions.now
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.randomUUID
import kotlinx.datetime.LocalDateTime

/**
 * The three gameplan sync flags describe this book's gameplan only and default to a clean,
 * not-pending state.
 */
data class PlayBook(
    val id: String = randomUUID(),
    val teamId: String,
    val teamUnit: TeamUnit,
    val name: String,
    val plays: List<Play>,
    override val createdAt: LocalDateTime = now(),
    override val updatedAt: LocalDateTime = now(),
    override val state: State = State.Visible,
    // Linked gameplan, if any.
    val gameplan: Gameplan? = null,
    // Whether the gameplan is waiting to be uploaded.
    val gameplanPendingUpload: Boolean = false,
    // Whether the server rejected the last gameplan sync of this book.
    val gameplanRejected: Boolean = false,
    // Code of the most recent rejection; null when there is none.
    val gameplanRejectionCode: Int? = null,
) : Synchronizable {
    /**
     * Plays list is shared with the source, not copied; the new book gets fresh id and timestamps.
     */
    fun duplicate(): PlayBook = copy(
        id = randomUUID(),
        plays = plays,
        name = "$name (copy)",
        createdAt = now(),
        updatedAt = now(),
        // The copy keeps team, unit, state and gameplan, but starts with no pending upload
        // and no rejection.
        gameplanPendingUpload = false,
        gameplanRejected = false,
        gameplanRejectionCode = null,
    )
}
