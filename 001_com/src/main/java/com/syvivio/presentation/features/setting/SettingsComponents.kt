/*
 * Building blocks for the settings screens: a section header, a bordered card that stacks rows,
 * and a toggle row. A screen puts a header above each card and fills the card with rows and
 * dividers. None of these keeps state, so every value shown and every change goes through the
 * caller.
 */
package com.syvivio.presentation.features.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Small upper-case label above a group of settings. */
@Composable
fun SettingsSectionHeader(text: String) {
    // uppercase() does not depend on the locale, so a header reads the same in every device
    // language. The larger top padding separates one group from the card above it.
    Text(
        text = text.uppercase(),
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 20.dp, bottom = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/** Rounded, bordered container that stacks its rows. */
@Composable
fun SettingsCard(
    containerColor: Color,
    borderColor: Color,
    content: @Composable ColumnScope.() -> Unit,
) {
    // One shape feeds both clip and border, so the background is cut to the same rounded corners
    // that the 1 dp outline follows. The border is drawn after the background, which keeps it on
    // top.
    val shape = RoundedCornerShape(12.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(containerColor)
            .border(1.dp, borderColor, shape),
        content = content,
    )
}

/** A setting with icon, title, subtitle and a switch; the whole state comes from the caller. */
@Composable
fun SettingsToggleRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    primaryText: Color,
    secondaryText: Color,
    enabled: Boolean = true,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No content description, because the icon only decorates and the title beside it says
        // what the row is.
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = secondaryText)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the texts all the width left after the icon and the switch, so a long
        // title wraps instead of pushing the switch off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = primaryText, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(text = subtitle, color = secondaryText, fontSize = 12.sp)
        }
        // The switch never flips by itself: it stays as checked says until the caller updates that
        // value from onCheckedChange. With enabled false it is greyed and ignores taps.
        Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
    }
}
