/*
 * Draws a one-line bold title that ellipsizes when too long. Without a rename callback it is plain
 * text; with one, the title and a dimmed pencil icon share a row, and a click on that row calls
 * the callback.
 */
package com.syvivio.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Titlebar headline. Renders as a bare label when [onRename] is null;
 * otherwise the title and a pencil icon form a clickable row that
 * invokes [onRename].
 */
@Composable
fun ShellTitle(text: String, onRename: (() -> Unit)?, modifier: Modifier = Modifier) {
    // Shared text styling, so both branches draw the title the same way and differ only in the
    // modifier passed in.
    val titleStyle: @Composable (Modifier) -> Unit = { mod ->
        Text(
            text = text,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = (-0.17).sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = mod,
        )
    }
    // Read-only case: the caller's modifier goes straight to the text, and nothing is clickable.
    if (onRename == null) { titleStyle(modifier); return }

    // A click anywhere in the row, icon included, calls onRename; indication is null, so no press
    // ripple is drawn.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(6.dp))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { onRename() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Weight with fill=false lets a long title shrink and ellipsize to leave room for the
        // icon, while a short one keeps its natural width with the icon right beside it.
        titleStyle(Modifier.weight(1f, fill = false))
        Icon(
            imageVector = Icons.Filled.Edit,
            contentDescription = "Rename",
            modifier = Modifier.size(16.dp),
            tint = LocalContentColor.current.copy(alpha = 0.7f),
        )
    }
}
