/*
 * Shows the export feedback dialogs from the state of an `ExportConfigurationViewModel`. There are
 * two: a failure alert, and a hint that must be acknowledged before the share sheet opens.
 * `ExportFeedback` collects the failure notice and the hint flag, shows `ExportFailureDialog`
 * while a notice is present and `SaveToFilesHintDialog` while the flag is true, and routes every
 * button back to the view model so it can clear that state. The two states are independent, so
 * both dialogs can be composed at the same time. The failure dialog picks its primary button from
 * the notice's action and shows the diagnostic text in a selectable row with a copy button.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.theme.LocalNxFontMono
import com.syvivio.presentation.theme.nxBorder
import com.syvivio.presentation.theme.nxGreen
import com.syvivio.presentation.theme.nxTextDim

/**
 * These top-level constants are public, so other code can refer to the same title, hint text and
 * test tag that these dialogs render.
 */
const val EXPORT_FAILURE_TITLE = "Export failed"
const val SAVE_TO_FILES_HINT_TITLE = "Saving your PDF"
/**
 * The hint sentence is split into prefix, action and suffix so that only the action words can be
 * styled bold; joined, they read "The share sheet opens next. Choose Save to Files to download
 * it."
 */
const val SAVE_TO_FILES_HINT_BODY_PREFIX = "The share sheet opens next. Choose "
const val SAVE_TO_FILES_HINT_ACTION = "Save to Files"
const val SAVE_TO_FILES_HINT_BODY_SUFFIX = " to download it."
/**
 * Test tag set on the diagnostic `Text` inside `DiagnosticLine`.
 */
const val EXPORT_DIAGNOSTIC_LINE_TAG = "export-diagnostic-line"

@Composable
fun ExportFeedback(
    viewModel: ExportConfigurationViewModel,
    onReportProblem: ((ExportFailureNotice) -> Unit)? = null,
) {
    // Each emission of the flow recomposes this function; a null value means there is no failure
    // to show.
    val failure by viewModel.exportFailure.collectAsState()
    val showHint by viewModel.saveToFilesHintVisible.collectAsState()
    // The dialog stays on screen for as long as the view model holds a non-null notice, so closing
    // it depends on `dismissExportFailure` clearing that state.
    failure?.let { notice ->
        ExportFailureDialog(
            notice = notice,
            onDismiss = viewModel::dismissExportFailure,
            onRetry = viewModel::retryExport,
            onReportProblem = onReportProblem?.let { report ->
                {
                    // The failure is dismissed before the caller is told, and the caller still
                    // gets the notice captured by this lambda even after the view model's state is
                    // cleared.
                    viewModel.dismissExportFailure()
                    report(notice)
                }
            },
        )
    }
    // The hint is shown independently of any failure, and only `acknowledgeSaveToFilesHint` can
    // hide it again.
    if (showHint) {
        SaveToFilesHintDialog(onContinue = viewModel::acknowledgeSaveToFilesHint)
    }
}

@Composable
fun ExportFailureDialog(
    notice: ExportFailureNotice,
    onDismiss: () -> Unit,
    onRetry: () -> Unit,
    onReportProblem: (() -> Unit)?,
) {
    // The primary action is a label paired with a handler, or null when there is none. For
    // example, a REPORT_PROBLEM notice with no report handler gives null, as does a notice with no
    // action at all.
    val primaryAction = when (notice.action) {
        ExportFailureAction.RETRY -> "Retry" to onRetry
        ExportFailureAction.REPORT_PROBLEM -> onReportProblem?.let { "Report a problem" to it }
        null -> null
    }

    NxAlertDialog(
        onDismissRequest = onDismiss,
        title = EXPORT_FAILURE_TITLE,
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Text(notice.message, style = MaterialTheme.typography.bodyMedium)
                DiagnosticLine(notice.diagnosticLine)
            }
        },
        confirmButton = {
            if (primaryAction != null) {
                // With a primary action the dialog shows that button plus a secondary Close
                // button; with none it shows a single OK button, and the dismiss slot is left
                // null.
                PrimaryButton(text = primaryAction.first, onClick = primaryAction.second)
            } else {
                SecondaryButton(text = "OK", onClick = onDismiss)
            }
        },
        dismissButton = primaryAction?.let {
            { SecondaryButton(text = "Close", onClick = onDismiss) }
        },
    )
}

@Composable
private fun DiagnosticLine(line: String) {
    val clipboard = LocalClipboardManager.current
    // The flag is keyed on the line, so a new diagnostic string resets the icon to the copy state;
    // nothing else resets it once it is true.
    var copied by remember(line) { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, nxBorder, RoundedCornerShape(8.dp))
            .padding(start = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the text take all the width the icon button does not need, and
        // `SelectionContainer` lets the user select parts of the line by hand.
        SelectionContainer(modifier = Modifier.weight(1f).padding(vertical = 8.dp)) {
            Text(
                text = line,
                modifier = Modifier.testTag(EXPORT_DIAGNOSTIC_LINE_TAG),
                color = nxTextDim,
                fontSize = 11.sp,
                fontFamily = LocalNxFontMono.current,
                letterSpacing = 0.44.sp,
            )
        }
        // The button copies the whole line to the clipboard as plain text, then switches the icon,
        // its description and its tint to the copied state.
        IconButton(
            onClick = {
                clipboard.setText(AnnotatedString(line))
                copied = true
            },
        ) {
            Icon(
                imageVector = if (copied) Icons.Default.Check else Icons.Default.ContentCopy,
                contentDescription = if (copied) "Copied" else "Copy error details",
                modifier = Modifier.size(16.dp),
                tint = if (copied) nxGreen else nxTextDim,
            )
        }
    }
}

@Composable
fun SaveToFilesHintDialog(onContinue: () -> Unit) {
    NxAlertDialog(
        // Only the Continue button closes the hint.
        onDismissRequest = {},
        title = SAVE_TO_FILES_HINT_TITLE,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        ),
        content = {
            Text(
                buildAnnotatedString {
                    // The same prefix, action and suffix constants build the sentence, with only
                    // the action span in bold.
                    append(SAVE_TO_FILES_HINT_BODY_PREFIX)
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(SAVE_TO_FILES_HINT_ACTION) }
                    append(SAVE_TO_FILES_HINT_BODY_SUFFIX)
                },
            )
        },
        confirmButton = {
            PrimaryButton(text = "Continue", onClick = onContinue)
        },
    )
}

private val shareSheetInstructionsText: @Composable () -> Unit = {
    Text(
        text = buildAnnotatedString {
            append("The share sheet opens next. Choose ")
            withStyle(SpanStyle(fontWeight = FontWeight.SemiBold, fontStyle = FontStyle.Italic)) {
                append("Save to Files")
            }
            append(" to download it.")
        },
        style = MaterialTheme.typography.bodyMedium
    )
}
