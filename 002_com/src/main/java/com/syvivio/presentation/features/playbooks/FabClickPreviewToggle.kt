package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import com.syvivio.presentation.AppViewModel

/** On every FAB tap, flip the preview mode. */
private suspend fun collectFabClickPreviewToggle(
    appViewModel: AppViewModel,
    showPreview: MutableState<Boolean>,
) {
    // collect suspends until the calling coroutine is cancelled; each tap flips preview exactly
    // once.
    appViewModel.fabClickedFlow.collect(PreviewToggleCollector(showPreview))
}
