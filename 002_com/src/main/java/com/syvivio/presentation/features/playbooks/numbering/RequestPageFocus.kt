/*
 * Requests focus for a page's field only when the shared state names that page as the one to
 * focus; otherwise it does nothing.
 */
package com.syvivio.presentation.features.playbooks.numbering

import androidx.compose.ui.focus.FocusRequester

import com.syvivio.domain.numbering.NumberingPage

import kotlinx.coroutines.CoroutineScope

class RequestPageFocus(
    private val state: PlayNumberingState,
    private val page: NumberingPage,
    private val requester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        if (state.focusPageId == page.id) requester.requestFocus()
    }
}
