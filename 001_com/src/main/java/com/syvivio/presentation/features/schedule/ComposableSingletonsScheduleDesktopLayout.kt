/*
 * Holds fixed composable lambdas for the schedule's desktop layout: chevrons for stepping back and
 * forward, and the label and icon for the edit, remove and remove-all-repeats actions. Each lambda
 * is built once when the object loads, so callers can pass the same instance as slot content on
 * every recomposition. Theme colors are read when the lambda runs, while the remove entries use
 * the fixed nxRed color.
 */
package com.syvivio.presentation.features.schedule

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.presentation.theme.nxRed

internal object ComposableSingletonsScheduleDesktopLayout {
  @JvmField
  val previousIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ChevronLeft, "Previous", Modifier.size(14.dp),
				tint = MaterialTheme.colorScheme.onSurface)
  }

  @JvmField
  val nextIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ChevronRight, "Next", Modifier.size(14.dp),
				tint = MaterialTheme.colorScheme.onSurface)
  }

  /**
   * The edit and remove labels share 12sp semibold text and differ only in color: onSurface here,
   * nxRed for the removals.
   */
  @JvmField
  val editLabel: @Composable () -> Unit = {
    Text("Edit", fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
				color = MaterialTheme.colorScheme.onSurface)
  }

  /**
   * A null content description marks the icon as decorative, so the label beside it describes the
   * action.
   */
  @JvmField
  val editIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Edit, null, Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  @JvmField
  val removeLabel: @Composable () -> Unit = {
    Text("Remove", fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
				color = nxRed)
  }

  @JvmField
  val removeIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Delete, null, Modifier.size(16.dp), tint = nxRed)
  }

  @JvmField
  val removeAllRepeatsLabel: @Composable () -> Unit = {
    Text("Remove all repeats", fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
				color = nxRed)
  }

  /**
   * Identical to removeIcon but kept as its own field, so each remove action owns its icon slot.
   */
  @JvmField
  val removeAllRepeatsIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Delete, null, Modifier.size(16.dp), tint = nxRed)
  }
}
