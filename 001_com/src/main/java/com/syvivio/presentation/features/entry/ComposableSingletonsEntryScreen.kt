/*
 * Reusable composable lambdas that each draw the Material notification bell icon at 18dp, with
 * "Your invitations" as its accessibility description.
 */
package com.syvivio.presentation.features.entry

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val invitationsIconFirst: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Notifications,
        contentDescription = "Your invitations",
        modifier = Modifier.size(18.dp)
    )
}

/**
 * Draws the same icon, size and description as invitationsIconFirst.
 */
internal val invitationsIconSecond: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Notifications,
        contentDescription = "Your invitations",
        modifier = Modifier.size(18.dp),
    )
}
