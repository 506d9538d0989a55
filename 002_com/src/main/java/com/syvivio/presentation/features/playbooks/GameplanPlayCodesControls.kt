/*
 * Renders the settings for how plays are coded in a gameplan: a note, an optional row of format
 * buttons, and two check rows. It keeps no state of its own. Each control shows a value read from
 * content, and a tap only passes the new value to the matching callback. The screen changes only
 * once the caller supplies updated content.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.syvivio.domain.gameplan.GameplanContent
import com.syvivio.domain.numbering.PlayCodeFormat
import com.syvivio.domain.numbering.PlayNumbering
import com.syvivio.presentation.components.NxCheckRow
import com.syvivio.presentation.theme.LocalNxFontMono
import com.syvivio.presentation.theme.LocalNxFontSans

@Composable
fun GameplanPlayCodesControls(
    content: GameplanContent,
    mode: PlayNumbering.Mode,
    onFormatChange: (PlayCodeFormat) -> Unit,
    onLegendChange: (Boolean) -> Unit,
    onSortChange: (Boolean) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            "Shared with everyone on the team",
            fontFamily = LocalNxFontSans.current,
            style = MaterialTheme.typography.bodySmall,
        )
        // The format row appears only in BY_PAGE mode. In other modes the buttons are hidden, but
        // content.playCodeFormat is left untouched, and both check rows still show.
        if (mode == PlayNumbering.Mode.BY_PAGE) {
            Text("Code format", fontFamily = LocalNxFontSans.current)
            Row(
                Modifier.fillMaxWidth().selectableGroup(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Loops over every enum entry in declaration order, so each PlayCodeFormat gets
                // one button. The when below is exhaustive, so a new entry fails to compile until
                // it is given a label.
                PlayCodeFormat.entries.forEach { format ->
                    val label = when (format) {
                        PlayCodeFormat.NUMBER -> "2"
                        PlayCodeFormat.SHORT -> "R2"
                        PlayCodeFormat.FULL -> "Red 2"
                    }
                    // Selection comes from comparing against content.playCodeFormat on each
                    // recomposition, so at most one button is highlighted.
                    val sel = format == content.playCodeFormat
                    // weight(1f) splits the row evenly, so three formats each take a third.
                    // Role.RadioButton inside selectableGroup makes accessibility services treat
                    // the buttons as one radio group. Tapping the button that is already selected
                    // still calls onFormatChange.
                    Surface(
                        modifier =
                            Modifier
                                .weight(1f)
                                .semantics { contentDescription = "Play code format: $label" }
                                .selectable(
                                    selected = sel,
                                    onClick = { onFormatChange(format) },
                                    role = Role.RadioButton,
                                ),
                        shape = RoundedCornerShape(10.dp),
                        color = if (sel) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.surface,
                        contentColor = if (sel) MaterialTheme.colorScheme.onSecondary else MaterialTheme.colorScheme.onSurface,
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
                    ) {
                        Text(
                            label,
                            modifier = Modifier.padding(10.dp),
                            fontFamily = LocalNxFontMono.current,
                        )
                    }
                }
            }
        }
        // The checked state comes from content.includePageLegend, and toggles go straight to
        // onLegendChange in every numbering mode.
        NxCheckRow(
            "Page legend in the header",
            content.includePageLegend,
            onLegendChange,
            Modifier.semantics { contentDescription = "Page legend in the header" },
        )
        // The checked state comes from content.sortByPage, and toggles go straight to onSortChange
        // in every numbering mode.
        NxCheckRow(
            "Sort plays within each section by page",
            content.sortByPage,
            onSortChange,
            Modifier.semantics { contentDescription = "Sort plays within each section by page" },
        )
    }
}
