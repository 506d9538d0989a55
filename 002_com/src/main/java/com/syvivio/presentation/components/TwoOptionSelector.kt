package com.syvivio.presentation.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The two positions of a [TwoOptionSelector]. */
enum class Choice { FIRST_OPTION, SECOND_OPTION }

/** Two side-by-side segments; exactly one is selected. */
@Composable
fun TwoOptionSelector(
    firstOption: String,
    secondOption: String,
    selected: Choice,
    onSelectionChange: (Choice) -> Unit,
    modifier: Modifier = Modifier,
) {
    SingleChoiceSegmentedButtonRow(modifier.fillMaxWidth()) {
        SegmentedButton(
            selected = selected == Choice.FIRST_OPTION,
            onClick = { onSelectionChange(Choice.FIRST_OPTION) },
            shape = SegmentedButtonDefaults.itemShape(index = 0, count = 2),
        ) { Text(firstOption) }
        SegmentedButton(
            selected = selected == Choice.SECOND_OPTION,
            onClick = { onSelectionChange(Choice.SECOND_OPTION) },
            shape = SegmentedButtonDefaults.itemShape(index = 1, count = 2),
        ) { Text(secondOption) }
    }
}
