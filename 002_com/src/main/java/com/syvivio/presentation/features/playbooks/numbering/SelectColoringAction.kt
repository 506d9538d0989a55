/*
 * When invoked, records this page's id in shared state as the page chosen for coloring.
 */
package com.syvivio.presentation.features.playbooks.numbering

import androidx.compose.runtime.MutableState

import com.syvivio.domain.numbering.NumberingPage

class SelectColoringAction(
    private val page: NumberingPage,
    private val coloringIdState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        coloringIdState.value = page.id
    }
}
