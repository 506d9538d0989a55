/*
 * Defines fixed composable slots, label text and leading icons, for the item actions of the
 * playbooks desktop menus. Each value is a top-level lambda, so it is built once and the same
 * instance is handed to every caller. Labels share a 13sp size and icons a 16dp size, so rows line
 * up whichever pair is used. Only the delete pairs swap the theme colours for nxRed.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syvivio.presentation.theme.nxRed

/**
 * Labels take onSurface from the current MaterialTheme when they are composed, so they follow the
 * theme in effect at the call site rather than at creation.
 */
internal val openLabel: @Composable () -> Unit = {
    Text(
        text = "Open",
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 13.sp,
    )
}

/**
 * A null contentDescription leaves the icon out of accessibility output. Screen readers get the
 * action name from the label drawn beside it.
 */
internal val editIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

internal val renameLabel: @Composable () -> Unit = {
    Text(
        text = "Rename",
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 13.sp,
    )
}

/**
 * This draws the same Edit glyph and tint as editIcon. The two are separate values, so changing
 * one leaves the other as it is.
 */
internal val renameIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

internal val duplicateLabel: @Composable () -> Unit = {
    Text(
        text = "Duplicate",
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 13.sp,
    )
}

internal val duplicateIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ContentCopy,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * Delete uses nxRed for both text and icon to mark it as the destructive action. Keep this
 * pair in step with menuDeleteLabel and menuDeleteIcon.
 */
internal val deleteLabel: @Composable () -> Unit = {
    Text(
        text = "Delete",
        color = nxRed,
        fontSize = 13.sp,
    )
}

/**
 * The nxRed tint matches deleteLabel, so icon and text read as one destructive item.
 */
internal val deleteIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = nxRed,
    )
}

/**
 * The menu-prefixed values repeat the plain rename, duplicate and delete pairs field for field. A
 * style change has to be made in both sets to keep them matching.
 */
internal val menuRenameLabel: @Composable () -> Unit = {
    Text(
        text = "Rename",
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 13.sp,
    )
}

/**
 * This is the icon paired with menuRenameLabel. It uses the Edit glyph, just as renameIcon does.
 */
internal val menuEditIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

internal val menuDuplicateLabel: @Composable () -> Unit = {
    Text(
        text = "Duplicate",
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 13.sp,
    )
}

internal val menuDuplicateIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ContentCopy,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

internal val menuDeleteLabel: @Composable () -> Unit = {
    Text(
        text = "Delete",
        color = nxRed,
        fontSize = 13.sp,
    )
}

internal val menuDeleteIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = nxRed,
    )
}

/**
 * Unlike the edit and delete pairs, this label has its own icon, descriptionIcon, below.
 */
internal val playCallSheetLabel: @Composable () -> Unit = {
    Text(
        text = "Play Call Sheet",
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 13.sp,
    )
}

/**
 * This takes the same onSurfaceVariant tint and 16dp size as the other neutral icons.
 */
internal val descriptionIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Description,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * This goes with gridViewIcon. It follows the same 13sp onSurface style as every label here except
 * delete.
 */
internal val wristbandLabel: @Composable () -> Unit = {
    Text(
        text = "Wristband",
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 13.sp,
    )
}

/**
 * This is the last neutral icon. Its tint and size match the rest, so only the glyph sets it
 * apart.
 */
internal val gridViewIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.GridView,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
