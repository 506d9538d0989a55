/*
 * Holds a team unit's playbook as an immutable value with its plays, gameplan and that gameplan's
 * upload status, and can clone it into a separate record.
 */
package com.syvivio.domain

import com.syvivio.randomUUID
import com.syvivio.domain.extensions.now
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanConflict
import com.syvivio.domain.numbering.PlayNumbering
import kotlinx.datetime.LocalDateTime

/**
 * Its defaults give a new book a random id, both timestamps set to the current time, Visible
 * state, version 0 and no gameplan or gameplan flags.
 */
data class PlayBook(
    override val id: String = randomUUID(),
    val teamId: String,
    val teamUnit: TeamUnit,
    override val name: String,
    val plays: List<Play>,
    override val createdAt: LocalDateTime = now(),
    override val updatedAt: LocalDateTime = now(),
    override val state: State = State.Visible,
    val gameplan: Gameplan? = null,
    val gameplanPendingUpload: Boolean = false,
    val gameplanRejected: Boolean = false,
    val gameplanRejectionCode: Int? = null,
    val numbering: PlayNumbering? = null,
    val gameplanBaseVersion: Int? = null,
    val gameplanConflict: GameplanConflict? = null,
    override val version: Int = 0,
) : Synchronizable, VersionedContent {
    /**
     * The copy gets a new id, fresh timestamps and version 0, and all gameplan upload, rejection
     * and conflict tracking is cleared; plays, gameplan, team and state carry over, so "Red Zone"
     * becomes "Red Zone (copy)".
     */
    fun duplicate() = copy(
        id = randomUUID(),
        name = "$name (copy)",
        createdAt = now(),
        updatedAt = now(),
        gameplanPendingUpload = false,
        gameplanRejected = false,
        gameplanRejectionCode = null,
        gameplanBaseVersion = null,
        gameplanConflict = null,
        version = 0,
        // numbering is copied as-is
    )
}
