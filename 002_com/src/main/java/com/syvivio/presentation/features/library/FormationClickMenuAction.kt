/*
 * Serves as the formation context menu's card click: invoking it passes the stored formation to
 * the callback.
 */
package com.syvivio.presentation.features.library

import com.syvivio.domain.Formation

internal class FormationClickMenuAction(
    private val onFormationClick: (Formation) -> Unit,
    private val formation: Formation,
) : () -> Unit {
    override fun invoke(): Unit = onFormationClick(formation)
}
