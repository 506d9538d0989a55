/*
 * Renders the offered wristband distribution options as a single-choice segmented row and reports
 * each tap. The caller owns the selection.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** One segment per offered distribution option. */
@Composable
fun DistributionSelector(
    selectedOption: WristbandDistributionOption,
    options: List<WristbandDistributionOption>,
    onOptionSelected: (WristbandDistributionOption) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A segment is selected by equality with selectedOption. If that option is not in the list, no
    // segment is selected.
    SingleChoiceSegmentedButtonRow(modifier.fillMaxWidth()) {
        // The index and count give each segment the shape for its position in the row.
        options.forEachIndexed { index, option ->
            SegmentedButton(
                selected = option == selectedOption,
                onClick = { onOptionSelected(option) },
                shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size),
            ) { Text(option.label) }
        }
    }
}
