/*
 * Models a team category as a Synchronizable data class that fills in its id and timestamps when
 * it is built, and whose duplicate method makes a renamed copy with a new identity.
 */
package com.syvivio.domain

import androidx.compose.ui.graphics.Color
import com.syvivio.domain.extensions.now
import com.syvivio.randomUUID
import kotlinx.datetime.LocalDateTime

data class Category(
    val id: String = randomUUID(),
    val teamId: String,
    val teamUnit: TeamUnit,
    val name: String,
    val color: Color?,
    val index: Int,
    override val createdAt: LocalDateTime = now(),
    override val updatedAt: LocalDateTime = now(),
    override val state: State = State.Visible
) : Synchronizable {
    // Falls back to white when no color is set
    val formattedColor: Color
        get() = color ?: Color.White

    /**
     * Keeps color, index, teamUnit and state, and a null teamId keeps the current team; for
     * example, the name "Work" becomes "Work (copy)".
     */
    fun duplicate(teamId: String?) = copy(
        id = randomUUID(),
        teamId = teamId ?: this.teamId,
        name = "${this.name} (copy)",
        createdAt = now(),
        updatedAt = now()
    )
}
