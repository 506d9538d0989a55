/*
 * Holds a versioned, team-scoped category with an optional color and an index, and can copy itself
 * as a new record.
 */
package com.syvivio.domain

import androidx.compose.ui.graphics.Color
import com.syvivio.domain.extensions.now
import kotlinx.datetime.LocalDateTime

data class Category(
    override val id: String = com.syvivio.randomUUID(),
    val teamId: String,
    val teamUnit: TeamUnit,
    override val name: String,
    val color: Color?,
    val index: Int,
    override val createdAt: LocalDateTime = now(),
    override val updatedAt: LocalDateTime = now(),
    override val state: State = State.Visible,
    override val version: Int = 0
) : Synchronizable, VersionedContent {

    /**
     * A null color falls back to white.
     */
    val formattedColor: Color
        get() = color ?: Color.White

    /**
     * The copy gets a new id, fresh timestamps, version 0 and a "(copy)" name suffix; a null
     * teamId keeps the current team.
     */
    fun duplicate(teamId: String?): Category =
        copy(
            id = com.syvivio.randomUUID(),
            teamId = teamId ?: this.teamId,
            name = "$name (copy)",
            createdAt = now(),
            updatedAt = now(),
            version = 0
        )
}
