@file:JvmName("ExportFailureNoticeKt")

package com.syvivio.presentation.features.playbooks

import com.syvivio.ExportFailure
import kotlin.random.Random

/**
 * 36 symbols over 6 positions gives about 2.2 billion ids; ids are for human reference and are not
 * checked for uniqueness.
 */
private const val EXPORT_ID_LENGTH = 6
private const val EXPORT_ID_ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789"

/** Short, human-facing message for a failure. */
internal fun ExportFailure.userMessage(): String = when (this) {
    ExportFailure.OFFLINE -> "No connection. Connect and try again."
    // ACCOUNT_INACTIVE and SESSION_EXPIRED messages name the remedy themselves, since action()
    // gives them no button.
    ExportFailure.ACCOUNT_INACTIVE ->
        "Your account isn't active, so the PDF can't be created. Contact your team owner or support."
    ExportFailure.SESSION_EXPIRED -> "Your session has ended. Sign in again to export."
    ExportFailure.GENERATION_FAILED -> "We couldn't create the PDF."
    ExportFailure.WRITE_FAILED -> "We couldn't save the PDF to this device."
    ExportFailure.NO_PRESENTER -> "We couldn't open the share sheet."
    ExportFailure.SHARE_UNAVAILABLE -> "Sharing isn't available on this device."
    ExportFailure.UNKNOWN -> "Something went wrong while exporting the PDF."
}

/** OFFLINE retries; ACCOUNT_INACTIVE/SESSION_EXPIRED render with no action; everything else reports a problem. */
internal fun ExportFailure.action(): ExportFailureAction? = when (this) {
    // The when has no else branch, so adding an ExportFailure value fails compilation until it is
    // mapped here.
    ExportFailure.OFFLINE -> ExportFailureAction.RETRY
    ExportFailure.ACCOUNT_INACTIVE, ExportFailure.SESSION_EXPIRED -> null
    ExportFailure.GENERATION_FAILED,
    ExportFailure.WRITE_FAILED,
    ExportFailure.NO_PRESENTER,
    ExportFailure.SHARE_UNAVAILABLE,
    ExportFailure.UNKNOWN,
    -> ExportFailureAction.REPORT_PROBLEM
}

/**
 * The diagnostics line: raw code, export id, the device snapshot, and the app build.
 */
internal fun diagnosticLine(reason: ExportFailure, exportId: String, device: ExportDevice): String =
    listOf(
        reason.code,
        exportId,
        "${device.platform} ${device.os}",
        device.model,
        "v${device.appVersion} (${device.build})",
    ).joinToString(" · ")

/** Assemble the full failure notice for a captured reason, export id, and device. */
internal fun exportFailureNotice(
    reason: ExportFailure,
    exportId: String,
    device: ExportDevice,
    exportAction: String = "export",
): ExportFailureNotice = ExportFailureNotice(
    reason = reason,
    exportId = exportId,
    message = reason.userMessage(),
    action = reason.action(),
    diagnosticLine = diagnosticLine(reason, exportId, device),
    exportAction = exportAction,
    device = device,
)

/**
 * A short export id: 6 characters of lowercase letters and digits.
 */
internal fun newExportId(random: Random = Random.Default): String {
    // Passing a seeded Random makes the id reproducible, e.g. in tests.
    val chars = StringBuilder(EXPORT_ID_LENGTH)
    repeat(EXPORT_ID_LENGTH) {
        chars.append(EXPORT_ID_ALPHABET[random.nextInt(EXPORT_ID_ALPHABET.length)])
    }
    return chars.toString()
}
