/*
 * Maps the two wristband optimization modes onto a two-option selector and back. The caller holds
 * the mode.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.syvivio.domain.Wristband
import com.syvivio.presentation.components.Choice
import com.syvivio.presentation.components.TwoOptionSelector

/** What automatic distribution optimizes for: fewer pages or bigger plays. */
@Composable
fun OptimizationSelector(
    selectedMode: Wristband.OptimizationMode,
    onModeSelected: (Wristband.OptimizationMode) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Any mode other than FEWER_PAGES shows as the second option, and choosing that option always
    // reports BIGGER_PLAYS.
    TwoOptionSelector(
        firstOption = "Fewer pages",
        secondOption = "Bigger plays",
        selected = if (selectedMode == Wristband.OptimizationMode.FEWER_PAGES) Choice.FIRST_OPTION else Choice.SECOND_OPTION,
        onSelectionChange = {
            onModeSelected(
                if (it == Choice.FIRST_OPTION) Wristband.OptimizationMode.FEWER_PAGES else Wristband.OptimizationMode.BIGGER_PLAYS,
            )
        },
        modifier = modifier,
    )
}
