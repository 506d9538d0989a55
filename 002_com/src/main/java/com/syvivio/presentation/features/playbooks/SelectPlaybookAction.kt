/*
 * When called, writes the bound playbook's id into the shared selected-id state, replacing any
 * earlier selection.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import com.syvivio.domain.PlayBook

private class SelectPlaybookAction(
    private val pb: PlayBook,
    private val selectedId: MutableState<String>,
) : () -> Unit {
    override fun invoke() { selectedId.value = pb.id }
}
