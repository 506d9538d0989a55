package com.syvivio.presentation.features.playbooks

import com.syvivio.ExportFailure

/**
 * The structured product of a failed export — everything the failure alert/page renders.
 * Built by [exportFailureNotice].
 */
data class ExportFailureNotice(
    val reason: ExportFailure,
    val exportId: String,
    val message: String,
    /**
     * The one forward path, or `null` for ACCOUNT_INACTIVE / SESSION_EXPIRED, which offer no action.
     */
    val action: ExportFailureAction?,
    val diagnosticLine: String,
    /** Label of what was attempted (e.g. `"export"`). */
    val exportAction: String,
    /** The device context captured at failure time. */
    val device: ExportDevice,
)
