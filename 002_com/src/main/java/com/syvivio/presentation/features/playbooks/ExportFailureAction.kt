package com.syvivio.presentation.features.playbooks

/** The single forward path the failure alert offers. */
enum class ExportFailureAction {
    /** OFFLINE — re-drive the export. */
    RETRY,

    /** GENERATION_FAILED / WRITE_FAILED / NO_PRESENTER / SHARE_UNAVAILABLE / UNKNOWN — route into Report-a-problem. */
    REPORT_PROBLEM,
}
