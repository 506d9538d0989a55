/*
 * When called, stores the bound playbook's id in the shared selected-id state, overwriting
 * whatever id was there before.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import com.syvivio.domain.PlayBook

private class SelectPlaybookMenuAction(
    private val pb: PlayBook,
    private val selectedId: MutableState<String>,
) : () -> Unit {
    override fun invoke() { selectedId.value = pb.id }
}
