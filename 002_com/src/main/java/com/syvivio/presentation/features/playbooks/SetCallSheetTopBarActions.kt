package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import com.syvivio.ShareAnchor

/** Sets the call-sheet PDF actions as top-bar actions while the call-sheet export route is shown. */
private fun setCallSheetTopBarActions(
    setTopBarActions: (@Composable () -> Unit) -> Unit,
    navBackStackEntry: State<NavBackStackEntry?>,
    callSheetViewModel: PlayCallSheetViewModel,
    topBarIconOnly: Boolean,
    sharePdf: (ShareAnchor) -> Unit,
    exportPdf: (ShareAnchor) -> Unit,
) {
    // The route must match the nav graph pattern exactly. On any other route nothing is set here,
    // so earlier top-bar actions are left in place.
    if (navBackStackEntry.value?.destination?.route == "teams/{teamId}/playbooks/{playBookId}/export/callsheet") {
        // State is collected inside the lambda, so only the actions recompose as the flows change.
        setTopBarActions {
            // Observing `isExporting` lets the actions reflect a running export.
            val isExporting by callSheetViewModel.isExporting.collectAsState()
            // Gray the PDF actions when a numbered export would be refused.
            val numberingExportRefusal by callSheetViewModel.numberingExportRefusal.collectAsState()
            // The PDF actions stay enabled only while there is no refusal; any non-null refusal
            // disables them.
            TopBarPdfActions(
                isIconOnly = topBarIconOnly,
                onShare = sharePdf,
                onExport = exportPdf,
                isGenerating = isExporting,
                isExportEnabled = numberingExportRefusal == null,
            )
        }
    }
}
