package com.syvivio

/** Reports an export failure; currently a no-op. */
fun reportExportFailure(cause: Throwable, exportId: String, reason: ExportFailure) = Unit
