/*
 * Builds the wristband settings form from two view model state flows and sends every edit straight
 * back to the view model. The settings are dimensions, content toggles, page distribution,
 * category placement, drawing options and content sizing. Each field and checkbox reads its
 * current value from wristbandState and calls one view model setter on change, so what is shown is
 * always the latest emitted state and nothing is held locally. The distribution mode decides which
 * page fields appear, and the categories section appears only once the category list has loaded
 * successfully. A deprecated wrapper forwards to the same form.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.ScreenSizeInfo
import com.syvivio.domain.Wristband
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.components.NxCheckRow

/**
 * The form keeps no local state: a typed value reaches the screen only after the view model emits
 * a new wristbandState, so every setter must update that flow or the field will snap back.
 */
@Composable
fun WristbandConfigurationSurface(
    wristbandViewModel: WristbandViewModel,
    screenSizeInfo: ScreenSizeInfo,
    modifier: Modifier = Modifier,

    ) {
    // The no-argument collectAsState works on a StateFlow, and each emission recomposes the whole
    // column.
    val wristbandState by wristbandViewModel.wristbandState.collectAsState()
    // categoriesState is an Answer wrapper, and only its Success case is read further down.
    val categoriesState by wristbandViewModel.categoriesState.collectAsState()

    Column(
        modifier = modifier.fillMaxWidth(),
    ) {
        Text("Dimensions:")
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Both fields get weight(1f), so each takes half the row width left after the 8.dp
            // gap.
            WristbandNumberField(
                "Width",
                wristbandState.widthMillimeters,
                { wristbandViewModel.updateWristbandWidth(it) },
                Modifier.weight(1f),
                "mm",
            )
            WristbandNumberField(
                "Height",
                wristbandState.heightMillimeters,
                { wristbandViewModel.updateWristbandHeight(it) },
                Modifier.weight(1f),
                "mm",
            )
        }
        // wristbandFieldSpacing is a shared spacing value used between field groups throughout
        // this form.
        Spacer(Modifier.height(wristbandFieldSpacing))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            WristbandNumberField(
                "Horizontal margin",
                wristbandState.horizontalMargin,
                { wristbandViewModel.updateWristbandHorizontalMargin(it) },
                Modifier.weight(1f),
                "mm",
            )
            WristbandNumberField(
                "Vertical margin",
                wristbandState.verticalMargin,
                { wristbandViewModel.updateWristbandVerticalMargin(it) },
                Modifier.weight(1f),
                "mm",
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Two equal-width columns of toggles; the last row in each column passes showDivider =
            // false so no divider is drawn under the bottom entry.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                NxCheckRow(
                    text = "Include play number",
                    checked = wristbandState.includePlayNumber,
                    onCheckedChange = { wristbandViewModel.setWristbandIncludePlayNumber(it) },
                )
                NxCheckRow(
                    text = "Include names",
                    checked = wristbandState.includeNames,
                    onCheckedChange = { wristbandViewModel.setWristbandIncludeNames(it) },
                )
                NxCheckRow(
                    text = "Include codes",
                    checked = wristbandState.includeCodes,
                    onCheckedChange = { wristbandViewModel.setWristbandIncludeCodes(it) },
                    showDivider = false,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
            ) {
                NxCheckRow(
                    text = "Include drawing",
                    checked = wristbandState.includeDrawing,
                    onCheckedChange = { wristbandViewModel.setWristbandIncludeDrawing(it) },
                )
                NxCheckRow(
                    text = "Include player tag",
                    checked = wristbandState.includeTags,
                    onCheckedChange = { wristbandViewModel.setWristbandIncludeTags(it) },
                    showDivider = false,
                )
            }
        }

        Text("Pages and distribution:")
        DistributionSelector(
            selectedMode = wristbandState.distributionMode,
            onModeSelected = { wristbandViewModel.setWristbandDistributionMode(it) },
        )
        Spacer(Modifier.height(wristbandFieldSpacing))
        // Only AUTOMATIC mode shows the optimization, minimum width, max pages and yard fields;
        // any other mode shows the manual page count and per-page play counts instead. Switching
        // modes only hides the other group here, and this composable does not clear its stored
        // values.
        if (wristbandState.distributionMode == Wristband.DistributionMode.AUTOMATIC) {
            OptimizationSelector(
                selectedMode = wristbandState.optimizationMode,
                onModeSelected = { wristbandViewModel.setWristbandOptimizationMode(it) },
            )
            Spacer(Modifier.height(wristbandFieldSpacing))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                WristbandNumberField(
                    "Plays min width",
                    wristbandState.minPlaysWidth,
                    { wristbandViewModel.setWristbandPlaysMinWidth(it) },
                    Modifier.weight(1f),
                    "mm",
                )
                // Max pages is a plain count, so no unit suffix is passed, unlike the millimetre
                // and yard fields.
                WristbandNumberField(
                    "Max pages",
                    wristbandState.maxPages,
                    { wristbandViewModel.updateWristbandMaxPages(it) },
                    Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(wristbandFieldSpacing))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                WristbandNumberField(
                    "Yards behind",
                    wristbandState.visibleYardsBehind,
                    { wristbandViewModel.setWristbandVisibleYardsBehind(it) },
                    Modifier.weight(1f),
                    "yd",
                )
                // The label says "Min yards downfield" but the field is bound to
                // visibleYardsAhead.
                WristbandNumberField(
                    "Min yards downfield",
                    wristbandState.visibleYardsAhead,
                    { wristbandViewModel.setWristbandVisibleYardsAhead(it) },
                    Modifier.weight(1f),
                    "yd",
                )
            }
        } else {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(wristbandFieldSpacing),
            ) {
                // The page count shown is pages.size rather than a separate field, so it always
                // matches the number of per-page rows below. For example, entering 3 calls
                // updateWristbandPages(3), and three rows appear once the new state arrives.
                WristbandNumberField(
                    "Pages",
                    wristbandState.pages.size,
                    { wristbandViewModel.updateWristbandPages(it) },
                )
                // key(index) ties each row's composition to its page position, so a row keeps its
                // state when pages are added or removed after it. index + 1 turns the zero-based
                // index into a page label starting at 1.
                wristbandState.pages.forEachIndexed { index, page ->
                    key(index) {
                        WristbandNumberField(
                            "Plays in page ${index + 1}",
                            page.plays,
                            { wristbandViewModel.updateWristbandPage(index, it) },
                        )
                    }
                }
            }
        }
        // Copying the delegated property into a local val lets the is-check smart cast it to
        // Answer.Success.
        when (val state = categoriesState) {
            is Answer.Success -> {
                val categories = state.data
                // An empty category list hides the heading and grid entirely, and the loading or
                // error states render nothing at all.
                if (categories.isNotEmpty()) {
                    Text("Categories")
                    Spacer(Modifier.size(10.dp))

                    val topCategories = wristbandState.topCategories
                    val bottomCategories = wristbandState.bottomCategories
                    // Categories not yet assigned to the top or bottom area
                    val availableCategories = categories.filter {
                        // The pool holds categories in neither area, using contains and therefore
                        // equals. For example, categories [A, B, C] with top [A] and bottom [C]
                        // leave [B] available.
                        !wristbandState.topCategories.contains(it) && !wristbandState.bottomCategories.contains(
                            it
                        )
                    }

                    // The grid gets three disjoint lists and reports both areas together. The
                    // callback makes two separate view model calls, top first, so two state
                    // updates follow one drag.
                    CategoriesDraggableLazyGrid(
                        modifier = Modifier.fillMaxWidth(),
                        screenSizeInfo = screenSizeInfo,
                        categories = availableCategories,
                        topCategories = topCategories,
                        bottomCategories = bottomCategories,
                        onCategoriesChanged = { newTopCategories, newBottomCategories ->
                            wristbandViewModel.setWristbandTopCategories(newTopCategories)
                            wristbandViewModel.setWristbandBottomCategories(newBottomCategories)
                        },
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }

            else -> {}
        }

        Text("Other options")
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Column(
                modifier = Modifier.weight(1f),
            ) {
                // Each legend toggle appears only while its area has at least one category; hiding
                // it leaves the stored include flag unchanged.
                if (wristbandState.topCategories.isNotEmpty()) {
                    NxCheckRow(
                        text = "Top categories legend",
                        checked = wristbandState.includeTopCategoriesLegend,
                        onCheckedChange = { wristbandViewModel.setWristbandIncludeTopCategoriesLegend(it) },
                    )
                }
                if (wristbandState.bottomCategories.isNotEmpty()) {
                    NxCheckRow(
                        text = "Bottom categories legend",
                        checked = wristbandState.includeBottomCategoriesLegend,
                        onCheckedChange = { wristbandViewModel.setWristbandIncludeBottomCategoriesLegend(it) },
                    )
                }
                NxCheckRow(
                    text = "Draw middle line",
                    checked = wristbandState.drawMiddleLine,
                    onCheckedChange = { wristbandViewModel.setWristbandDrawMiddleLine(it) },
                    showDivider = false,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
            ) {
                // The "Draw hash marks" label is bound to drawYardLines, not to a field named for
                // hash marks.
                NxCheckRow(
                    text = "Draw hash marks",
                    checked = wristbandState.drawYardLines,
                    onCheckedChange = { wristbandViewModel.setWristbandDrawYardLines(it) },
                )
                NxCheckRow(
                    text = "Draw 5 yard lines",
                    checked = wristbandState.draw5YardLines,
                    onCheckedChange = { wristbandViewModel.setWristbandDraw5YardLines(it) },
                    showDivider = false,
                )
            }
        }
        Spacer(Modifier.height(8.dp))

        // The sizing controls receive the whole state and view model, so they read and write their
        // own settings the same way the fields above do.
        WristbandContentSizingControls(
            wristbandState = wristbandState,
            wristbandViewModel = wristbandViewModel,
        )
    }
}

/**
 * Kept only as an alias: it forwards all three parameters unchanged, so both entry points render
 * the same form.
 */
@Deprecated("Use WristbandConfigurationSurface instead")
@Composable
fun ToggleableWristbandSection(
    wristbandViewModel: WristbandViewModel,
    screenSizeInfo: ScreenSizeInfo,
    modifier: Modifier = Modifier,
) {
    WristbandConfigurationSurface(
        wristbandViewModel = wristbandViewModel,
        screenSizeInfo = screenSizeInfo,
        modifier = modifier,
    )
}
