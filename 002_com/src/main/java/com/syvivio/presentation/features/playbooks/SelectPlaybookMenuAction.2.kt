/*
 * Menu counterpart with the same effect: each call sets selectedId to the bound PlayBook's id.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import com.syvivio.domain.PlayBook

internal class SelectPlaybookMenuAction(
    private val pb: PlayBook,
    private val selectedId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedId.value = pb.id
    }
}
