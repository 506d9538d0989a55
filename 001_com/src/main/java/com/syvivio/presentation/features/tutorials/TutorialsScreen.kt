/*
 * Renders the tutorials list as an accordion of numbered cards. The screen triggers a load once,
 * collects the view model's state and maps each tutorial to a LessonCard. The open card is tracked
 * as one index at screen level and reaches each card only as a boolean plus a toggle callback.
 * LessonCard animates its chevron and step list from that boolean, and StepRow lays out each step.
 */
package com.syvivio.presentation.features.tutorials

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.domain.appconfig.Tutorial
import com.syvivio.presentation.features.setting.SettingsCard
import com.syvivio.presentation.theme.LocalNxFontDisplay
import com.syvivio.presentation.theme.LocalNxFontMono
import com.syvivio.presentation.theme.NxGreen
import com.syvivio.presentation.theme.NxGreenInk
import org.koin.compose.viewmodel.koinViewModel

/**
 * The Tutorials page. A read-only, accordion-style list of how-to guides loaded by
 * [TutorialsViewModel].
 *
 * Each guide is a [SettingsCard]; tapping one expands its numbered steps.
 */
@Composable
fun TutorialsScreen(
    modifier: Modifier = Modifier,
    viewModel: TutorialsViewModel = koinViewModel(),
) {
    // Theme colours are read once here and passed down as parameters, so the private composables
    // below take their neutral colours from the caller and only the green accents are fixed.
    val colors = MaterialTheme.colorScheme
    val cardBg = colors.surface
    val border = colors.outline
    val text = colors.onSurface
    val dim = colors.onSurfaceVariant

    // Keyed on Unit, load runs once when the screen enters composition, not on every
    // recomposition. It runs again only if the screen leaves and re-enters composition.
    LaunchedEffect(Unit) { viewModel.load() }
    // Each new state emission recomposes the list, so the cards follow state.tutorials as it
    // changes.
    val state by viewModel.state.collectAsState()

    // Only one guide open at a time — tapping another collapses the first (the expansion lives
    // here, not inside each reused list item).
    var expandedIndex by remember { mutableStateOf(0) } // first guide open by default

    // Only the visible cards are composed, which is why the expanded index lives above the list
    // rather than inside an item.
    LazyColumn(
        modifier = modifier.fillMaxSize().background(colors.background),
        contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The list index serves both as the badge number (index + 1) and as the expansion key,
        // with -1 meaning none open. For example, with expandedIndex 0, tapping the second card
        // sets it to 1, and tapping it again sets -1. An index past the end of a shorter list
        // matches no card.
        itemsIndexed(state.tutorials) { index, tutorial ->
            LessonCard(
                number = index + 1,
                lesson = tutorial,
                expanded = expandedIndex == index,
                onToggle = { expandedIndex = if (expandedIndex == index) -1 else index },
                containerColor = cardBg,
                borderColor = border,
                textColor = text,
                summaryColor = dim,
            )
        }
    }
}

/**
 * One guide row. The header (numbered badge · title + summary · chevron) toggles the step list;
 * the open state adds a divider and the steps.
 */
@Composable
private fun LessonCard(
    number: Int,
    lesson: Tutorial,
    expanded: Boolean,
    onToggle: () -> Unit,
    containerColor: Color,
    borderColor: Color,
    textColor: Color,
    summaryColor: Color,
) {
    // The chevron eases between 0° and 180°, pointing up while open, instead of snapping on each
    // toggle.
    val rotation by animateFloatAsState(if (expanded) 180f else 0f)

    // The card container is shared with the settings feature, so border and background styling
    // come from SettingsCard.
    SettingsCard(containerColor = containerColor, borderColor = borderColor) {
        // Header — tap anywhere to expand/collapse.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onToggle)
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 28dp rounded green square holds the guide's position number in the mono font.
            Box(
                modifier = Modifier.size(28.dp).clip(RoundedCornerShape(8.dp)).background(NxGreen),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = number.toString(),
                    color = NxGreenInk,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = LocalNxFontMono.current,
                )
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives title and summary the leftover width, so long text wraps and the
            // chevron stays at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = lesson.title,
                    color = textColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = LocalNxFontDisplay.current,
                    letterSpacing = (-0.02).sp,
                )
                Spacer(Modifier.height(2.dp))
                Text(text = lesson.summary, color = summaryColor, fontSize = 12.sp, lineHeight = 16.sp)
            }
            // The icon has no content description because the whole header row carries the click.
            Icon(
                Icons.Filled.ExpandMore,
                contentDescription = null,
                modifier = Modifier.size(18.dp).rotate(rotation),
                tint = summaryColor,
            )
        }

        // Expanded step list.
        AnimatedVisibility(visible = expanded) {
            // The divider, steps and trailing spacer appear and disappear together with the expand
            // animation.
            Column {
                HorizontalDivider(thickness = 1.dp, color = borderColor)
                // Steps are shown in list order and numbered from 1. With an empty list, only the
                // divider and bottom spacer appear.
                lesson.steps.forEachIndexed { i, step ->
                    StepRow(number = i + 1, text = step, textColor = textColor, accentColor = summaryColor)
                }
                // StepRow pads only its top, so this spacer gives the last step some room above
                // the card's bottom edge.
                Spacer(Modifier.height(4.dp))
            }
        }
    }
}

/** A single numbered walkthrough row with a mono step number. */
@Composable
private fun StepRow(number: Int, text: String, textColor: Color, accentColor: Color) {
    // With top-only padding, consecutive steps are spaced 10dp apart.
    Row(
        modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The fixed 20dp width makes each step's text start at the same x-position whatever the
        // number's digit count.
        Text(
            text = "$number.",
            modifier = Modifier.width(20.dp),
            color = NxGreen,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = LocalNxFontMono.current,
        )
        Spacer(Modifier.width(6.dp))
        // weight(1f) lets long step text wrap within the remaining width.
        Text(text = text, modifier = Modifier.weight(1f), color = textColor, fontSize = 13.sp)
    }
}
