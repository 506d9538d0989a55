/*
 * Selection action: each call writes the bound PlayBook's id into the shared selectedId state.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import com.syvivio.domain.PlayBook

internal class SelectPlaybookAction(
    private val pb: PlayBook,
    private val selectedId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedId.value = pb.id
    }
}
