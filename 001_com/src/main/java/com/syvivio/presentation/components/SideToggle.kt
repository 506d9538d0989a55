/*
 * Renders two pill-shaped segmented controls for picking a team unit. SideToggle shows three
 * segments: a null filter meaning all, then Offense and Defense, each with a count. It reports the
 * tapped segment's unit through onChange. SideSelector does the same with two segments and a
 * non-null unit, and it can be disabled. Neither control stores the selection: the caller holds
 * sideFilter or side and must pass the new value back in before the highlight moves. Each segment
 * takes an equal share of the width through weight(1f), with colors from nxGreen, nxBlue and the
 * Material theme.
 */
package com.syvivio.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.theme.nxBlue
import com.syvivio.presentation.theme.nxGreen

/** Filter toggle: All / Offense / Defense, each segment showing its count. */
@Composable
fun SideToggle(
    sideFilter: TeamUnit?,
    offenseCount: Int,
    defenseCount: Int,
    allCount: Int,
    modifier: Modifier = Modifier,
    /** Denser padding and spacing. */
    compact: Boolean = false,
    onChange: (TeamUnit?) -> Unit,
) {
    val green = nxGreen
    val blue = nxBlue
    val dim = MaterialTheme.colorScheme.onSurfaceVariant
    // List order sets the left-to-right order of segments. All comes first and carries a null
    // unit, so tapping it sends onChange(null).
    val segs = listOf(
        Seg("All", null, allCount),
        Seg("Offense", TeamUnit.Offense, offenseCount),
        Seg("Defense", TeamUnit.Defense, defenseCount),
    )
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(99.dp))
            .background(MaterialTheme.colorScheme.surface)
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(99.dp))
            .padding(3.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A segment is active when the current filter equals its unit, so a null sideFilter
        // highlights All. The when blocks below have no else branch, so these three cases cover
        // every value, and exactly one segment is active.
        segs.forEach { s ->
            val active = sideFilter == s.unit
            val color = when (s.unit) {
                null -> MaterialTheme.colorScheme.onSurface
                TeamUnit.Offense -> green
                TeamUnit.Defense -> blue
            }
            // The active fill is an 18% alpha tint of the unit color, or surfaceVariant for All.
            // Inactive segments are transparent and show the outer surface.
            val bg = when (s.unit) {
                null -> MaterialTheme.colorScheme.surfaceVariant
                TeamUnit.Offense -> green.copy(alpha = 0.18f)
                TeamUnit.Defense -> blue.copy(alpha = 0.18f)
            }
            // This remember sits inside forEach and is tied to its call position. Because the list
            // always has the same three entries in the same order, each segment keeps its own
            // interaction source across recompositions. With indication = null, taps draw no
            // ripple, so the active fill and border are the only feedback.
            val source = remember { MutableInteractionSource() }
            // Clip comes before background, border and clickable, so the fill and the touch area
            // stay inside the pill. Padding comes last, so it is inside the clickable area.
            Row(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(99.dp))
                    .background(if (active) bg else Color.Transparent)
                    .border(
                        1.dp,
                        if (active) color.copy(alpha = 0.55f) else Color.Transparent,
                        RoundedCornerShape(99.dp),
                    )
                    .clickable(
                        interactionSource = source,
                        indication = null,
                        onClick = { onChange(s.unit) },
                    )
                    .padding(
                        horizontal = if (compact) 8.dp else 10.dp,
                        vertical = if (compact) 5.dp else 7.dp,
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only the Offense and Defense segments get a 7dp dot. It is drawn in full color
                // when active and at 55% alpha otherwise. All shows just its label and count.
                if (s.unit != null) {
                    Box(
                        Modifier
                            .size(7.dp)
                            .clip(CircleShape)
                            .background(if (active) color else color.copy(alpha = 0.55f)),
                    )
                    Spacer(Modifier.width(if (compact) 5.dp else 6.dp))
                }
                // Labels shrink to fit their weight(1f) slot.
                AutoSizeText(
                    s.label,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.labelMedium,
                    color = if (active) color else dim,
                    fontWeight = FontWeight.SemiBold,
                    fontSizeRange = FontSizeRange(min = 8.sp, max = 12.sp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The count has no weight, so it keeps its natural width. The label's weight(1f)
                // then takes whatever space remains after the dot, spacers and count.
                Spacer(Modifier.width(if (compact) 5.dp else 6.dp))
                Text(
                    "${s.count}",
                    style = MaterialTheme.typography.labelSmall,
                    color = if (active) color.copy(alpha = 0.9f) else dim,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.04.sp,
                )
            }
        }
    }
}

/**
 * Holds one segment's label, the unit passed to onChange when tapped, and the number shown beside
 * the label.
 */
private data class Seg(val label: String, val unit: TeamUnit?, val count: Int)

/** Two-state Offense/Defense selector. */
@Composable
fun SideSelector(
    side: TeamUnit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onChange: (TeamUnit) -> Unit,
) {
    val green = nxGreen
    val blue = nxBlue
    val dim = MaterialTheme.colorScheme.onSurfaceVariant
    /**
     * Offense is placed on the left and Defense on the right. Each pair gives the value sent to
     * onChange and its label.
     */
    val options = listOf(TeamUnit.Offense to "Offense", TeamUnit.Defense to "Defense")
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(99.dp))
            .background(MaterialTheme.colorScheme.surface)
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(99.dp))
            .padding(3.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top,
    ) {
        options.forEach { (unit, label) ->
            val active = side == unit
            // There are only two options, so anything that is not Offense is Defense and uses
            // blue.
            val color = if (unit == TeamUnit.Offense) green else blue
            val source = remember { MutableInteractionSource() }
            // Passing enabled to clickable stops taps when it is false, but the current side still
            // draws highlighted. The active tint here is 14% alpha, and the padding stays fixed at
            // 14dp by 9dp.
            Row(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(99.dp))
                    .background(if (active) color.copy(alpha = 0.14f) else Color.Transparent)
                    .border(
                        1.dp,
                        if (active) color.copy(alpha = 0.55f) else Color.Transparent,
                        RoundedCornerShape(99.dp),
                    )
                    .clickable(interactionSource = source, indication = null, enabled = enabled) { onChange(unit) }
                    .padding(horizontal = 14.dp, vertical = 9.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier
                        .size(7.dp)
                        .clip(CircleShape)
                        .background(if (active) color else color.copy(alpha = 0.55f)),
                )
                Spacer(Modifier.width(7.dp))
                // The label is a plain Text at labelMedium, with no auto-sizing and no line limit,
                // unlike the labels in SideToggle.
                Text(
                    label,
                    style = MaterialTheme.typography.labelMedium,
                    color = if (active) color else dim,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
