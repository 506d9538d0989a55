/*
 * Binds a formation to a click callback as a no-argument function that forwards the formation.
 */
package com.syvivio.presentation.features.library

import com.syvivio.domain.Formation

private class FormationClickAction(
    private val onFormationClick: (Formation) -> Unit,
    private val formation: Formation
) : () -> Unit {
    override fun invoke() {
        onFormationClick(formation)
    }
}
