/*
 * Marks a formation as selected: invoking it stores the formation's id in whatever MutableState
 * the shared reference holds then.
 */
package com.syvivio.presentation.features.library

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Formation
import kotlin.jvm.internal.Ref

private class FormationSelectAction(
    private val selectedId: Ref.ObjectRef<MutableState<String?>>,
    private val formation: Formation
) : () -> Unit {
    override fun invoke() {
        selectedId.element.value = formation.id
    }
}
