/*
 * Defines six stateless composable lambdas: three 13sp text labels and three 16dp icons. Labels
 * take the onSurface color and icons onSurfaceVariant, both read from MaterialTheme during
 * composition, so they follow the active color scheme. The delete label and icon instead use the
 * fixed nxRed color. As top-level values, each lambda is created once and can be passed as slot
 * content without building a new lambda on every recomposition.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.presentation.theme.nxRed

val renameText: @Composable () -> Unit = {
    Text(
        "Rename",
        fontSize = 13.sp,
        color = MaterialTheme.colorScheme.onSurface,
    )
}

/**
 * A null contentDescription marks each of these icons as decorative, so accessibility services
 * skip it.
 */
val editIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.size(16.dp),
    )
}

val duplicateText: @Composable () -> Unit = {
    Text(
        "Duplicate",
        fontSize = 13.sp,
        color = MaterialTheme.colorScheme.onSurface,
    )
}

val copyIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ContentCopy,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.size(16.dp),
    )
}

val deleteText: @Composable () -> Unit = {
    Text(
        "Delete",
        fontSize = 13.sp,
        color = nxRed,
    )
}

val deleteIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = null,
        tint = nxRed,
        modifier = Modifier.size(16.dp),
    )
}
