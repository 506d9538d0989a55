/*
 * A no-argument function that passes the formation's id to a selection callback.
 */
package com.syvivio.presentation.features.library

import com.syvivio.domain.Formation

internal class FormationSelectCardAction(
    private val selectCard: (String) -> Unit,
    private val formation: Formation,
) : () -> Unit {
    override fun invoke(): Unit = selectCard(formation.id)
}
