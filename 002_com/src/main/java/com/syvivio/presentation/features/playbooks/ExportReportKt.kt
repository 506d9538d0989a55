@file:JvmName("ExportReportKt")

package com.syvivio.presentation.features.playbooks

/**
 * The plain-text diagnostics block for an in-app Report a problem: the raw failure code, export id, kind,
 * action, platform/app context, playbook and team ids, and the last 30 lines of the export log.
 */
internal fun exportReportDiagnostics(
    notice: ExportFailureNotice,
    kind: String,
    playbookId: String?,
    teamId: String?,
    logLines: List<String> = emptyList(),
): String = buildString {
    // Keys are fixed snake_case labels; the trailing newline from the last appendLine is removed
    // by trimEnd.
    appendLine("code: ${notice.reason.code}")
    appendLine("export_id: ${notice.exportId}")
    appendLine("kind: $kind")
    appendLine("action: ${notice.exportAction}")
    appendLine("platform: ${notice.device.platform}")
    appendLine("os: ${notice.device.os}")
    appendLine("device_model: ${notice.device.model}")
    appendLine("app_version: ${notice.device.appVersion}")
    appendLine("build: ${notice.device.build}")
    // Missing playbook or team ids print "unknown" so every key always appears.
    appendLine("playbook_id: ${playbookId ?: "unknown"}")
    appendLine("team_id: ${teamId ?: "unknown"}")
    // With an empty log the export_log header is left out entirely; longer logs keep only their
    // newest 30 lines.
    if (logLines.isNotEmpty()) {
        appendLine("export_log:")
        logLines.takeLast(30).forEach { appendLine(it) }
    }
}.trimEnd()
