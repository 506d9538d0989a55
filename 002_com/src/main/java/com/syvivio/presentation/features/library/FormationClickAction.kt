/*
 * Wraps a click callback and a formation into a no-argument function that passes that formation.
 */
package com.syvivio.presentation.features.library

import com.syvivio.domain.Formation

internal class FormationClickAction(
    private val onFormationClick: (Formation) -> Unit,
    private val formation: Formation,
) : () -> Unit {
    override fun invoke(): Unit = onFormationClick(formation)
}
