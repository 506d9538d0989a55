package com.syvivio

/**
 * On this platform, sharing always fails at once with a fixed outcome, and the bytes, file name
 * and presentation are ignored.
 */
class PlatformShareSheet {
    /**
     * Sharing is not available here: always reports
     * [ExportFailure.SHARE_UNAVAILABLE] through [onComplete].
     */
    fun sharePdf(
        bytes: ByteArray,
        fileName: String,
        presentation: ExportPresentation = ExportPresentation.None,
        onComplete: (ExportOutcome) -> Unit = {},
    ) {
        // The callback runs synchronously, before this function returns.
        onComplete(ExportOutcome.Failed(ExportFailure.SHARE_UNAVAILABLE))
    }
}
