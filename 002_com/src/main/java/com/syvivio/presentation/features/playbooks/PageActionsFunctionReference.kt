/*
 * Turns PlaybooksViewModel.moveNumberingPageAndSave into a two-argument function value; each
 * invoke passes the page id and position on to the view model held as receiver.
 */
package com.syvivio.presentation.features.playbooks

import kotlin.jvm.internal.FunctionReferenceImpl

private class PageActionsFunctionReference(
    viewModel: PlaybooksViewModel
) : FunctionReferenceImpl(
    2,
    viewModel,
    PlaybooksViewModel::class.java,
    "moveNumberingPageAndSave",
    "moveNumberingPageAndSave(Ljava/lang/String;I)V",
    0
), Function2<String, Int, Unit> {
    override fun invoke(pageId: String, position: Int) {
        (receiver as PlaybooksViewModel).moveNumberingPageAndSave(pageId, position)
    }
}
