/*
 * Wraps one playbook as a no-argument action that writes its id into the shared selectedId state,
 * which Compose readers observe.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import com.syvivio.domain.PlayBook

internal class SelectPlaybookItemAction(
    private val pb: PlayBook,
    private val selectedId: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedId.value = pb.id
    }
}
