/*
 * Renders the wristband settings form as a Compose column that reads three StateFlows from
 * WristbandViewModel and sends every edit back through one of its setter or update calls, so the
 * screen only changes once the view model emits a new Wristband. Whether a numbering summary is
 * present decides the layout: with one, the form shows the summary card, page-mode distribution
 * controls and the page colour group; without one, it shows only the plain distribution controls.
 * WristbandDistributionControls then branches again on followNumberingPages and the distribution
 * mode, reusing the small field composables below it. The category grid is given a derived list of
 * categories not yet placed, and only its top and bottom lists are written back.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.ScreenSizeInfo
import com.syvivio.domain.Category
import com.syvivio.domain.Wristband
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.components.NxCheckRow

/**
 * Always-visible wristband configuration form.
 *
 * Sections, top to bottom:
 *  - Dimensions: width / height / margins.
 *  - Display options: play number, names, codes, drawing, player tag.
 *  - Pages and distribution: when a numbering summary is available, the summary card
 *    (whose edit action is [onEditNumbering]), page-mode distribution controls and the
 *    colour-number-by-page / page-frame / page-initial group; otherwise the wristband's
 *    own distribution controls.
 *  - Categories: arrangement grid, shown once categories have loaded and are not empty.
 *  - Other options: legends, middle line, hash marks and 5 yard lines.
 *  - Content sizing controls.
 */
@Composable
fun WristbandConfigurationSurface(
    wristbandViewModel: WristbandViewModel,
    screenSizeInfo: ScreenSizeInfo,
    modifier: Modifier = Modifier,
    onEditNumbering: (() -> Unit)? = null,
) {
    // collectAsState recomposes the form on each emission, and no local copies of the values are
    // kept, so every field always shows the view model's latest state; an edit the view model
    // rejects or alters simply reappears as the emitted value.
    val wristbandState by wristbandViewModel.wristbandState.collectAsState()
    val categoriesState by wristbandViewModel.categoriesState.collectAsState()
    val numberingStatus by wristbandViewModel.numberingStatus.collectAsState()
    // A null summary sends the form down the plain distribution path at the branch below; a
    // non-null one turns on page mode.
    val numberingSummary = numberingStatus.summary

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("Dimensions:") // Artwork width/height

        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both fields take weight(1f), so width and height split the row equally; the field
            // shows the state value and forwards any change without holding it itself.
            WristbandNumberField(
                label = "Width",
                value = wristbandState.widthMillimeters,
                onValueChange = { wristbandViewModel.updateWristbandWidth(it) },
                modifier = Modifier.weight(1f),
                unit = "mm",
            )
            WristbandNumberField(
                label = "Height",
                value = wristbandState.heightMillimeters,
                onValueChange = { wristbandViewModel.updateWristbandHeight(it) },
                modifier = Modifier.weight(1f),
                unit = "mm",
            )
        }
        Spacer(Modifier.height(wristbandFieldSpacing))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            WristbandNumberField(
                label = "Horizontal margin",
                value = wristbandState.horizontalMargin,
                onValueChange = { wristbandViewModel.updateWristbandHorizontalMargin(it) },
                modifier = Modifier.weight(1f),
                unit = "mm",
            )
            WristbandNumberField(
                label = "Vertical margin",
                value = wristbandState.verticalMargin,
                onValueChange = { wristbandViewModel.updateWristbandVerticalMargin(it) },
                modifier = Modifier.weight(1f),
                unit = "mm",
            )
        }

        // ── Display options (always visible) ─────────────────────────────────────────
        // 3 rows: renderer-meaningful options that make sense for every wristband
        // configuration.
        Spacer(Modifier.height(8.dp))
        // Two equal-weight columns lay the five display toggles out side by side; the last row in
        // each column passes showDivider = false, and the others keep the default.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                NxCheckRow(
                    label = "Include play number",
                    checked = wristbandState.includePlayNumber,
                    onCheckedChange = { wristbandViewModel.setWristbandIncludePlayNumber(it) },
                )
                NxCheckRow(
                    label = "Include names",
                    checked = wristbandState.includeNames,
                    onCheckedChange = { wristbandViewModel.setWristbandIncludeNames(it) },
                )
                NxCheckRow(
                    label = "Include codes",
                    checked = wristbandState.includeCodes,
                    onCheckedChange = { wristbandViewModel.setWristbandIncludeCodes(it) },
                    showDivider = false,
                )
            }
            Column(modifier = Modifier.weight(1f)) {
                NxCheckRow(
                    label = "Include drawing",
                    checked = wristbandState.includeDrawing,
                    onCheckedChange = { wristbandViewModel.setWristbandIncludeDrawing(it) },
                )
                NxCheckRow(
                    label = "Include player tag",
                    checked = wristbandState.includeTags,
                    onCheckedChange = { wristbandViewModel.setWristbandIncludeTags(it) },
                    showDivider = false,
                )
            }
        }

        // ── Page numbering ────────────────────────────────────────────────────────────
        Text("Pages and distribution:")

        // Because the summary is a local val, the null check smart-casts it, which lets
        // numberingSummary.mode be read below without a further check. onEditNumbering is handed
        // to the card unchanged, even when it is null.
        if (numberingSummary != null) {
            Spacer(Modifier.height(8.dp))
            WristbandNumberingSummaryCard(
                summary = numberingSummary,
                onEdit = onEditNumbering,
            )
            Spacer(Modifier.height(wristbandFieldSpacing))

            // Distribution mode controls
            WristbandDistributionControls(
                wristbandState = wristbandState,
                viewModel = wristbandViewModel,
                isPageMode = true,
            )

            Spacer(Modifier.height(wristbandFieldSpacing))

            // Colour-number-by-page / page-frame / page-initial group
            WristbandPageColoursGroup(
                wristband = wristbandState,
                mode = numberingSummary.mode,
                onColourNumberChange = wristbandViewModel::setWristbandColourNumberByPage,
                onFrameChange = wristbandViewModel::setWristbandPageFrame,
                onInitialChange = wristbandViewModel::setWristbandPageInitialInNumber,
            )
            Spacer(Modifier.height(8.dp))
        } else {
            // Without a summary, only the distribution controls appear, with isPageMode = false;
            // the summary card and the page colour group are left out entirely.
            WristbandDistributionControls(
                wristbandState = wristbandState,
                viewModel = wristbandViewModel,
                isPageMode = false,
            )
        }

        // ── Categories ────────────────────────────────────────────────────────────────
        (categoriesState as? Answer.Success<List<Category>>)?.data?.let { allCategories ->
            if (allCategories.isNotEmpty()) {
                // Nothing in this section is drawn unless categoriesState is an Answer.Success
                // whose data is non-null and non-empty, so loading, failure and an empty list all
                // hide the heading and the grid.
                Text("Categories")
                Spacer(Modifier.size(10.dp))
                val gridModifier = Modifier
                    .fillMaxWidth()
                // The unplaced pool holds each category that is in neither the top nor the bottom
                // list, matched by equality. For example, all = [A, B, C], top = [A] and bottom =
                // [C] give available = [B]. It is rebuilt on every recomposition and never stored.
                val available = allCategories.filter { category ->
                    !wristbandState.topCategories.contains(category) &&
                        !wristbandState.bottomCategories.contains(category)
                }
                // onChange writes top first and bottom second through two separate calls; the
                // unplaced list is not sent, because it is derived again from the new top and
                // bottom lists on the next recomposition.
                CategoriesDraggableLazyGrid(
                    modifier = gridModifier,
                    screenSizeInfo = screenSizeInfo,
                    noneCategories = available,
                    topCategories = wristbandState.topCategories,
                    botCategories = wristbandState.bottomCategories,
                    onChange = { top, bottom ->
                        wristbandViewModel.setWristbandTopCategories(top)
                        wristbandViewModel.setWristbandBottomCategories(bottom)
                    },
                )
                Spacer(Modifier.height(8.dp))
            }
        }

        // ── Other options ─────────────────────────────────────────────────────────────
        // Legend visibility, middle line and hash-mark / 5-yard-line toggles.
        Text("Other options")
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // Each legend toggle appears only while its category list is non-empty; hiding it
                // leaves the stored includeTopCategoriesLegend or includeBottomCategoriesLegend
                // flag as it was.
                if (wristbandState.topCategories.isNotEmpty()) {
                    NxCheckRow(
                        label = "Top categories legend",
                        checked = wristbandState.includeTopCategoriesLegend,
                        onCheckedChange = { wristbandViewModel.setWristbandIncludeTopCategoriesLegend(it) },
                    )
                }
                if (wristbandState.bottomCategories.isNotEmpty()) {
                    NxCheckRow(
                        label = "Bottom categories legend",
                        checked = wristbandState.includeBottomCategoriesLegend,
                        onCheckedChange = { wristbandViewModel.setWristbandIncludeBottomCategoriesLegend(it) },
                    )
                }
                NxCheckRow(
                    label = "Draw middle line",
                    checked = wristbandState.drawMiddleLine,
                    onCheckedChange = { wristbandViewModel.setWristbandDrawMiddleLine(it) },
                    showDivider = false,
                )
            }
            Column(modifier = Modifier.weight(1f)) {
                // The "Draw hash marks" checkbox is bound to drawYardLines, while "Draw 5 yard
                // lines" below uses the separate draw5YardLines flag.
                NxCheckRow(
                    label = "Draw hash marks",
                    checked = wristbandState.drawYardLines,
                    onCheckedChange = { wristbandViewModel.setWristbandDrawYardLines(it) },
                )
                NxCheckRow(
                    label = "Draw 5 yard lines",
                    checked = wristbandState.draw5YardLines,
                    onCheckedChange = { wristbandViewModel.setWristbandDraw5YardLines(it) },
                    showDivider = false,
                )
            }
        }

        Spacer(Modifier.height(8.dp))
        // Content sizing controls always come last, whatever the numbering or distribution state.
        WristbandContentSizingControls(
            wristbandState = wristbandState,
            viewModel = wristbandViewModel,
        )
    }
}

/**
 * Shared distribution controls used by both numbering and non-numbering paths.
 *
 * @param isPageMode true when a numbering summary is available.
 */
@Composable
private fun WristbandDistributionControls(
    wristbandState: Wristband,
    viewModel: WristbandViewModel,
    isPageMode: Boolean = false,
) {
    // This composable has no layout of its own, so the heading, selector and fields are emitted
    // straight into the caller's Column and stack in its order.
    Text("Distribution")

    // The current option and the list of choices are both computed with the same isPageMode flag,
    // and whichever option is picked goes unchanged to selectDistribution.
    val currentOption = wristbandState.distributionOption(isPageMode)
    val options = wristbandDistributionOptions(isPageMode)

    DistributionSelector(
        selectedOption = currentOption,
        options = options,
        onOptionSelected = { viewModel.selectDistribution(it) },
    )

    Spacer(modifier = Modifier.height(wristbandFieldSpacing))

    // There are three cases here. In page mode with followNumberingPages set, only the play
    // geometry fields show. Otherwise AUTOMATIC mode shows the optimisation selector, min width,
    // max pages and the yard fields, and any other mode shows the manual page list. Outside page
    // mode, followNumberingPages has no effect.
    if (isPageMode && wristbandState.followNumberingPages) {
        WristbandPlayGeometryFields(wristbandState, viewModel)
    } else {
        // Auto: optimization + geometry fields (plays min width, max pages, visible yards)
        if (wristbandState.distributionMode == Wristband.DistributionMode.AUTOMATIC) {
            OptimizationSelector(
                selectedMode = wristbandState.optimizationMode,
                onModeSelected = { viewModel.setWristbandOptimizationMode(it) },
            )
            Spacer(modifier = Modifier.height(wristbandFieldSpacing))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Min width and max pages share the row equally; WristbandPlayGeometryFields
                // repeats this row shape with an empty spacer in place of max pages.
                MinPlayWidthField(wristbandState, viewModel, Modifier.weight(1f))
                WristbandNumberField(
                    "Max pages",
                    wristbandState.maxPages,
                    { viewModel.updateWristbandMaxPages(it) },
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(modifier = Modifier.height(wristbandFieldSpacing))
            // auto mode geometry fields (shared)
            VisibleYardsFields(wristbandState, viewModel)
        } else {
            // Manual page controls
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(wristbandFieldSpacing),
            ) {
                // The page count shown is pages.size, not a stored number; updateWristbandPages
                // gets the new count, and the per-page fields below follow the resulting list on
                // the next recomposition.
                WristbandNumberField(
                    label = "Pages",
                    value = wristbandState.pages.size,
                    onValueChange = { newCount ->
                        viewModel.updateWristbandPages(newCount)
                    },
                )
                // Each page field is keyed by its position; its label is 1-based while the update
                // index is 0-based, so the second page reads "Plays in page 2" and calls
                // updateWristbandPage(1, value).
                wristbandState.pages.forEachIndexed { index, page ->
                    key(index) {
                        WristbandNumberField(
                            label = "Plays in page ${index + 1}",
                            value = page.plays,
                            onValueChange = { newValue ->
                                viewModel.updateWristbandPage(index, newValue)
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Used only when page mode follows the numbering pages. It shows min play width at half the row
 * width, where the weighted Spacer holds the other half, and then the visible-yard fields.
 */
@Composable
private fun WristbandPlayGeometryFields(
    wristbandState: Wristband,
    viewModel: WristbandViewModel,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        MinPlayWidthField(wristbandState, viewModel, Modifier.weight(1f))
        Spacer(modifier = Modifier.weight(1f))
    }
    Spacer(modifier = Modifier.height(wristbandFieldSpacing))
    VisibleYardsFields(wristbandState, viewModel)
}

/**
 * Shared by the automatic branch and the page-following geometry fields; the caller's modifier
 * carries the row weight, and the value is shown in millimetres.
 */
@Composable
private fun MinPlayWidthField(
    wristbandState: Wristband,
    viewModel: WristbandViewModel,
    modifier: Modifier = Modifier,
) {
    WristbandNumberField(
        label = "Plays min width",
        value = wristbandState.minPlaysWidth,
        onValueChange = { viewModel.setWristbandPlaysMinWidth(it) },
        modifier = modifier,
        unit = "mm",
    )
}

/** Yards visibility fields — shared by both modes. */
@Composable
private fun VisibleYardsFields(wristbandState: Wristband, viewModel: WristbandViewModel) {
    // The arguments are passed by position as label, value and onValueChange. "Yards behind" maps
    // to visibleYardsBehind, and "Min yards downfield" maps to visibleYardsAhead; both take equal
    // halves of the row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        WristbandNumberField(
            "Yards behind",
            wristbandState.visibleYardsBehind,
            { viewModel.setWristbandVisibleYardsBehind(it) },
            modifier = Modifier.weight(1f),
            unit = "yd",
        )
        WristbandNumberField(
            "Min yards downfield",
            wristbandState.visibleYardsAhead,
            { viewModel.setWristbandVisibleYardsAhead(it) },
            modifier = Modifier.weight(1f),
            unit = "yd",
        )
    }
}

/**
 * @deprecated Use [WristbandConfigurationSurface] instead.
 */
@Deprecated("Use WristbandConfigurationSurface instead")
@Composable
fun ToggleableWristbandSection(
    wristbandViewModel: WristbandViewModel,
    screenSizeInfo: ScreenSizeInfo,
    modifier: Modifier = Modifier,
) = WristbandConfigurationSurface(
    wristbandViewModel = wristbandViewModel,
    screenSizeInfo = screenSizeInfo,
    modifier = modifier,
)
