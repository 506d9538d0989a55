package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

import com.syvivio.presentation.AppViewModel

/**
 * Updates the [AppViewModel] with the correct [PlayBook] preview floating action button
 */
fun updatePreviewFab(
    appViewModel: AppViewModel,
    screenWidthDP: Dp,
    showPreview: MutableState<Boolean>
) {
    // The preview icon is read from the current value of showPreview. A later toggle is reflected
    // only when this function runs again, so call it after every change.
    appViewModel.setFabButton(
        previewFabIcon(
            screenWidthDP = screenWidthDP,
            isShown = showPreview.value,
        )
    )
}
