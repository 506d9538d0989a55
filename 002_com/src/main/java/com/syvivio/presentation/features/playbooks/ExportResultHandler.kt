package com.syvivio.presentation.features.playbooks

import com.syvivio.ExportOutcome

/** Export callback that runs [onSuccess] once the export completed; other outcomes are left to the failure dialog. */
fun exportResultHandler(onSuccess: () -> Unit): (ExportOutcome) -> Unit = { outcome ->
    if (outcome == ExportOutcome.Completed) onSuccess()
}
