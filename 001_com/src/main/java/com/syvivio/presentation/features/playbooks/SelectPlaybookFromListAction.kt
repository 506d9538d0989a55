/*
 * When invoked, writes the bound playbook's id into selectedId, making it the current selection
 * for anything reading that state.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import com.syvivio.domain.PlayBook

private class SelectPlaybookFromListAction(
    private val pb: PlayBook,
    private val selectedId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        selectedId.value = pb.id
    }
}
