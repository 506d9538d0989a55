/*
 * Shows the rendered call-sheet or wristband pages as a vertical scroll of images. Each public
 * entry collects the page list from its view model's preview flow. It then hands the list to one
 * shared private renderer, which shows either a spinner or the pages.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

/** The rendered pages of the call sheet, one below the other. */
@Composable
fun CallSheetPdfPreview(viewModel: PlayCallSheetViewModel, modifier: Modifier = Modifier) {
    // collectAsState recomposes the preview each time the view model publishes a new page list.
    val pages by viewModel.gameplanPreviewState.collectAsState()
    PdfPagesPreview(pages, modifier)
}

/** The rendered pages of the wristband, one below the other. */
@Composable
fun WristbandPdfPreview(wristbandViewModel: WristbandViewModel, modifier: Modifier = Modifier) {
    // The wristband preview takes its page list from its own view model's flow, in the same way.
    val pages by wristbandViewModel.wristbandPreviewState.collectAsState()
    PdfPagesPreview(pages, modifier)
}

/** Shows a progress indicator until the first render has produced pages. */
@Composable
private fun PdfPagesPreview(pages: List<ImageBitmap>, modifier: Modifier) {
    // The scroll state comes from rememberPdfPreviewState and drives the page column's vertical
    // scroll.
    val state = rememberPdfPreviewState()
    Box(modifier, contentAlignment = Alignment.TopCenter) {
        // An empty list always shows the spinner, so a render that yields no pages looks the same
        // as one still running.
        if (pages.isEmpty()) {
            CircularProgressIndicator(Modifier.align(Alignment.Center))
        } else {
            Column(
                Modifier.fillMaxWidth().verticalScroll(state.verticalScroll),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Page labels count from 1. Each image fills the width and keeps its aspect ratio
                // through FillWidth.
                pages.forEachIndexed { index, page ->
                    Image(
                        bitmap = page,
                        contentDescription = "Page ${index + 1}",
                        contentScale = ContentScale.FillWidth,
                        modifier = Modifier.fillMaxWidth().padding(bottom = 4.dp),
                    )
                }
            }
        }
    }
}
