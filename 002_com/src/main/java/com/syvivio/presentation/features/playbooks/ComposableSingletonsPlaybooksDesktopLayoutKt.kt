/*
 * Supplies ready-made composable lambdas that draw the icon and the label for rows in the desktop
 * playbooks menus. Every icon is 16 dp with no content description, and every label is 13 sp.
 * Neutral items use the theme's onSurfaceVariant for icons and onSurface for text, while the
 * delete items use NxRed for both icon and text. Each lambda is a single instance held by the
 * object, so a caller that passes it as a slot hands over the same reference on every
 * recomposition.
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

import com.syvivio.presentation.theme.NxRed

/**
 * Menu item labels and icons shared by the desktop playbooks layout.
 */
internal object ComposableSingletonsPlaybooksDesktopLayoutKt {
  /**
   * Theme colors are read when the lambda is composed, so the tint follows whichever MaterialTheme
   * encloses the call site, not any theme present when the object was created.
   */
  internal val wristbandIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.GridView, contentDescription = null, modifier =
        Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  internal val renameText: @Composable () -> Unit = {
    Text("Rename", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
  }

  /**
   * Renders the same label as duplicateText. Every numbered member draws exactly what its
   * unnumbered counterpart draws.
   */
  internal val duplicateText2: @Composable () -> Unit = {
    Text("Duplicate", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
  }

  internal val wristbandText: @Composable () -> Unit = {
    Text("Wristband", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
  }

  internal val duplicateIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.ContentCopy, contentDescription = null, modifier =
        Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  /**
   * Uses the fixed NxRed color instead of a theme role, so the delete icon keeps the same color
   * under any color scheme.
   */
  internal val deleteIcon2: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Delete, contentDescription = null, modifier =
        Modifier.size(16.dp), tint = NxRed)
  }

  internal val renameIcon2: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Edit, contentDescription = null, modifier =
        Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  /**
   * Shows the Edit icon, the same image as renameIcon and renameIcon2, so open and rename rows
   * differ only by their labels.
   */
  internal val openIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Edit, contentDescription = null, modifier =
        Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  internal val deleteIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Delete, contentDescription = null, modifier =
        Modifier.size(16.dp), tint = NxRed)
  }

  internal val duplicateIcon2: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.ContentCopy, contentDescription = null, modifier =
        Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  /**
   * The Description icon is the icon paired with callSheetText below.
   */
  internal val callSheetIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Description, contentDescription = null, modifier =
        Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  internal val renameIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Edit, contentDescription = null, modifier =
        Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  internal val callSheetText: @Composable () -> Unit = {
    Text("Play Call Sheet", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
  }

  internal val renameText2: @Composable () -> Unit = {
    Text("Rename", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
  }

  internal val openText: @Composable () -> Unit = {
    Text("Open", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
  }

  internal val duplicateText: @Composable () -> Unit = {
    Text("Duplicate", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
  }

  /**
   * The red label matches the tint of deleteIcon and deleteIcon2, so a delete row shows one color
   * across icon and text.
   */
  internal val deleteText: @Composable () -> Unit = {
    Text("Delete", color = NxRed, fontSize = 13.sp)
  }

  internal val deleteText2: @Composable () -> Unit = {
    Text("Delete", color = NxRed, fontSize = 13.sp)
  }
}
