/*
 * Provides two reusable composable slots for the schedule screen: one that draws nothing, for
 * places that need content but should show none, and a red delete icon for removing a day.
 */
package com.syvivio.presentation.features.schedule

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.presentation.theme.nxRed

internal object ComposableSingletonsScheduleScreen {
  @JvmField
  val emptySlot: @Composable () -> Unit = {
    
  }

  @JvmField
  val removeDayIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Delete, "Remove day", Modifier.size(18.dp),
				tint = nxRed)
  }
}
