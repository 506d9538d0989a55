/*
 * Holds a team's named list of plays as a synchronizable record; duplicate gives a new id,
 * timestamps and a "(copy)" name.
 */
package com.syvivio.domain

import com.syvivio.randomUUID
import com.syvivio.domain.extensions.now
import kotlinx.datetime.LocalDateTime

data class PlayBook(
    val id: String = randomUUID(),
    val teamId: String,
    val teamUnit: TeamUnit,
    val name: String,
    val plays: List<Play>,
    override val createdAt: LocalDateTime = now(),
    override val updatedAt: LocalDateTime = now(),
    override val state: State = State.Visible
) : Synchronizable {

    /**
     * The copy shares the same plays list instance.
     */
    fun duplicate(): PlayBook {
        return copy(
            id = randomUUID(),
            name = "$name (copy)",
            plays = plays,
            createdAt = now(),
            updatedAt = now()
        )
    }
}
