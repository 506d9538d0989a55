/*
 * Invoking this no-argument function sends the stored formation's id to the selectCard callback.
 */
package com.syvivio.presentation.features.library

import com.syvivio.domain.Formation

internal class FormationSelectCardMenuAction(
    private val selectCard: (String) -> Unit,
    private val formation: Formation,
) : () -> Unit {
    override fun invoke(): Unit = selectCard(formation.id)
}
