/*
 * Holds the category filter rule and the composable list that edits each category's filter mode.
 * matchesCategoryFilter keeps ids {a,b} for included {a} and excluded {c}, but drops them if
 * excluded is {b}; an empty included set passes every play on that side. CategoryFilterList turns
 * each CategoryFilterOption into a row, and each row gets two pills. A pill click works out the
 * next mode and passes it up with the row's category through onModeChange. No mode state lives
 * here, so a pill only changes once the caller supplies updated options.
 */
package com.syvivio.presentation.features.libraryfilters

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.domain.Category
import com.syvivio.presentation.theme.LocalNxFontMono
import com.syvivio.presentation.theme.NxGreen
import com.syvivio.presentation.theme.NxRed

/**
 * The matching rule: a play survives when it carries every "included" category and
 * carries none of the "excluded" ones.
 */
fun matchesCategoryFilter(
    categoryIds: Collection<String>,
    included: Set<String>,
    excluded: Set<String>,
): Boolean = categoryIds.containsAll(included) && categoryIds.none(excluded::contains)

/**
 * A collapsible section listing every category, each carrying a "has"/"not" toggle
 * pair. Defaults to collapsed.
 */
@Composable
fun CategoryFilterList(
    options: List<CategoryFilterOption>,
    onModeChange: (category: Category, mode: CategoryFilterMode) -> Unit,
    onClear: () -> Unit,
    initiallyExpanded: Boolean = false,
) {
    // Count toward the header's active indicator every category that has a
    // non-default mode set.
    val activeCount = options.count { it.mode != CategoryFilterMode.NONE }
    // activeCount drives the header's active indicator, and onClear is handed to the section
    // unchanged, so resetting every mode is left to the caller.
    CollapsibleFilterSection(
        title = "Advanced",
        activeCount = activeCount,
        onClear = onClear,
        initiallyExpanded = initiallyExpanded,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
            Text(
                text = "Plays must have, or must not have, each category you set.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                modifier = Modifier.padding(bottom = 4.dp),
            )
            // The intro text above still shows when there are no options, and the forEach below
            // then draws nothing.
            if (options.isEmpty()) {
                Text(
                    text = "No categories to filter by yet.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(vertical = 6.dp),
                )
            }
            // The row reports only a mode, and this lambda adds the row's category so the caller
            // gets both.
            options.forEach { option ->
                CategoryFilterRow(
                    option = option,
                    onModeChange = { onModeChange(option.category, it) },
                )
            }
        }
    }
}

/**
 * Draws one category as a colour dot, its name and the Has/Not pills, all read from option's
 * current mode.
 */
@Composable
private fun CategoryFilterRow(
    option: CategoryFilterOption,
    onModeChange: (CategoryFilterMode) -> Unit,
) {
    // dim at half alpha stands in for categories whose color is null.
    val dim = MaterialTheme.colorScheme.onSurfaceVariant
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 5.dp),
    ) {
        Box(
            modifier = Modifier.size(6.dp).clip(CircleShape)
                .background(option.category.color ?: dim.copy(alpha = 0.5f)),
        )
        Spacer(Modifier.width(10.dp))
        // weight(1f) lets the name take the remaining width, so the pills stay at the row's end
        // and a long name is cut to one line with an ellipsis.
        Text(
            text = option.category.name,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Tapping an active Has returns to NONE, and any other state goes to INCLUDE. From
            // EXCLUDE, one tap switches straight to Has, and because mode is a single value the
            // two pills can't both be active.
            CategoryModePill(
                label = "Has",
                color = NxGreen,
                isActive = option.mode == CategoryFilterMode.INCLUDE,
                description = "Only plays with ${option.category.name}",
                onClick = {
                    onModeChange(
                        if (option.mode == CategoryFilterMode.INCLUDE) CategoryFilterMode.NONE
                        else CategoryFilterMode.INCLUDE,
                    )
                },
            )
            // Mirrors the Has pill: EXCLUDE goes back to NONE, and NONE or INCLUDE becomes
            // EXCLUDE.
            CategoryModePill(
                label = "Not",
                color = NxRed,
                isActive = option.mode == CategoryFilterMode.EXCLUDE,
                description = "Only plays without ${option.category.name}",
                onClick = {
                    onModeChange(
                        if (option.mode == CategoryFilterMode.EXCLUDE) CategoryFilterMode.NONE
                        else CategoryFilterMode.EXCLUDE,
                    )
                },
            )
        }
    }
}

/**
 * Shows one mode toggle. When active it uses color for the text, a 14% fill and a 32% border; when
 * inactive it uses a transparent fill and the theme outline.
 */
@Composable
private fun CategoryModePill(
    label: String,
    color: Color,
    isActive: Boolean,
    description: String,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(6.dp)
    // Modifier order matters here. clip comes first so the fill follows the rounded shape, and
    // padding comes last so it sits inside the border and clickable area, which widens the tap
    // target. indication = null turns off the ripple.
    Text(
        text = label.uppercase(),
        color = if (isActive) color else MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = LocalNxFontMono.current,
        letterSpacing = 0.06.sp,
        modifier = Modifier
            .clip(shape)
            .background(if (isActive) color.copy(alpha = 0.14f) else Color.Transparent)
            .border(1.dp, if (isActive) color.copy(alpha = 0.32f) else MaterialTheme.colorScheme.outline, shape)
            .clickable(
                role = Role.Checkbox,
                indication = null,
                interactionSource = remember { MutableInteractionSource() },
                onClick = onClick,
            )
            .semantics {
                // With Role.Checkbox, selected gives accessibility services the pill's on/off
                // state.
                selected = isActive
                // The visible label doesn't name the category, so description supplies a sentence
                // that does.
                contentDescription = description
            }
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}
