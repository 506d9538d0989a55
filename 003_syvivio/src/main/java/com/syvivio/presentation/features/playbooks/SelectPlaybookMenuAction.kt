/*
 * Wraps one playbook as a no-argument action that hands the shared selectedId state and that
 * playbook's id to selectPlaybookId.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import com.syvivio.domain.PlayBook

internal class SelectPlaybookMenuAction(
    private val pb: PlayBook,
    private val selectedId: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectPlaybookId(selectedId, pb.id)
    }
}
