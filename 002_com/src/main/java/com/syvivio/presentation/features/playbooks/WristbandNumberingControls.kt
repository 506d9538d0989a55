/*
 * Provides Compose pieces for the wristband play-numbering settings and maps a wristband's
 * settings to a distribution choice. The summary card shows a prepared summary with a title, a
 * pages line, warnings and notices. The page-colours group shows checkboxes bound to wristband
 * flags and sends each toggle back through its own callback, so the caller owns the state. The
 * numbering mode decides which page-colour controls are shown or enabled. Two helpers build the
 * list of distribution options and pick the current one, and both drop the numbering-pages choice
 * outside page mode.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.domain.Wristband
import com.syvivio.domain.numbering.PlayNumbering
import com.syvivio.presentation.components.NxCheckRow
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.theme.LocalNxFontDisplay
import com.syvivio.presentation.theme.LocalNxFontSans
import com.syvivio.presentation.theme.NxAmber
import com.syvivio.presentation.theme.NxTextDim

/**
 * Displays a summary that is already built and does no calculation itself; passing null for onEdit
 * gives a read-only card.
 */
@Composable
fun WristbandNumberingSummaryCard(
    summary: WristbandNumberingSummary,
    onEdit: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = summary.title,
                    fontFamily = LocalNxFontDisplay.current,
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp,
                    modifier = Modifier.weight(1f),
                )
                // The Edit button appears only when a callback is supplied, so the title then
                // takes the full row width through its weight.
                if (onEdit != null) {
                    SecondaryButton(
                        text = "Edit",
                        onClick = onEdit,
                        modifier = Modifier.semantics { contentDescription = "Edit play numbering" },
                    )
                }
            }
            Text(summary.pagesLine, fontFamily = LocalNxFontSans.current, color = NxTextDim, fontSize = 13.sp)
            // Warnings, in amber, come before notices, in dim text; an empty list adds no rows.
            summary.warnings.forEach { IssueLine(Icons.Default.Warning, it, NxAmber) }
            summary.notices.forEach { IssueLine(Icons.Default.Info, it, NxTextDim) }
        }
    }
}

@Composable
private fun IssueLine(icon: ImageVector, text: String, color: Color) {
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // The icon has a null description because the text beside it carries the meaning, and the
        // top padding lines it up with the first line of text.
        Icon(icon, null, tint = color, modifier = Modifier.padding(top = 2.dp))
        Text(text, fontFamily = LocalNxFontSans.current, color = color, fontSize = 13.sp)
    }
}

@Composable
fun WristbandPageColoursGroup(
    wristband: Wristband,
    mode: PlayNumbering.Mode,
    onColourNumberChange: (Boolean) -> Unit,
    onFrameChange: (Boolean) -> Unit,
    onInitialChange: (Boolean) -> Unit,
) {
    // Page mode controls three things below: the black-and-white hint, whether the frame checkbox
    // is enabled, and whether the page-initial row appears.
    val byPage = mode == PlayNumbering.Mode.BY_PAGE
    Column(modifier = Modifier.fillMaxWidth()) {
        Text("Page colours")
        if (byPage) {
            Text(
                "Printing in black and white? Turn on the page initial.",
                fontFamily = LocalNxFontSans.current,
                color = NxTextDim,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        NxCheckRow(
            label = "Colour the play number with the page colour",
            checked = wristband.colourNumberByPage,
            onCheckedChange = onColourNumberChange,
        )
        // The frame row appears in every mode but accepts input only by page, and it still shows
        // the stored pageFrame value while disabled.
        NxCheckRow(
            label = "Coloured frame in the page colour",
            checked = wristband.pageFrame,
            onCheckedChange = onFrameChange,
            enabled = byPage,
        )
        if (byPage) {
            NxCheckRow(
                label = "Page initial in the number (R2)",
                checked = wristband.pageInitialInNumber,
                onCheckedChange = onInitialChange,
                enabled = false,
            )
        }
    }
}

/**
 * Keeps the enum order and removes only NUMBERING_PAGES when not in page mode, so with isPageMode
 * false the list holds every other entry.
 */
fun wristbandDistributionOptions(isPageMode: Boolean): List<WristbandDistributionOption> =
    WristbandDistributionOption.entries.filterNot {
        it == WristbandDistributionOption.NUMBERING_PAGES && !isPageMode
    }

/**
 * The branches are checked in order, so in page mode followNumberingPages wins even when
 * distributionMode is MANUAL. Outside page mode that flag is ignored, and MANUAL or AUTOMATIC is
 * chosen instead. The result is therefore always one of wristbandDistributionOptions(isPageMode).
 */
fun Wristband.distributionOption(isPageMode: Boolean): WristbandDistributionOption = when {
    isPageMode && followNumberingPages -> WristbandDistributionOption.NUMBERING_PAGES
    distributionMode == Wristband.DistributionMode.MANUAL -> WristbandDistributionOption.MANUAL
    else -> WristbandDistributionOption.AUTOMATIC
}
