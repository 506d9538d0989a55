/*
 * Holds four prebuilt composable lambdas, each drawing an Edit or Delete label or a matching 15 dp
 * icon. Each is created once when the object initializes and is shared by every caller. Their
 * colors come either from the current MaterialTheme or from the fixed nxRed.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.presentation.theme.nxRed

/**
 * Singleton holding the non-capturing composable lambdas used in `PlaysTabletLayout.kt`.
 */
@OptIn(ComposeCompilerApi::class)
public object `ComposableSingletons$PlaysTabletLayoutKt` {
  /**
   * Built with a fixed key and tracked = false, so this one instance is reused across
   * compositions.
   */
  internal val `lambda$465045655`: @Composable () -> Unit = composableLambdaInstance(
      key = 465045655,
      tracked = false,
      block = @Composable {
    // The onSurface color follows the active theme scheme, and 13 sp matches the Delete label.
    Text(
      text = "Edit",
      color = MaterialTheme.colorScheme.onSurface,
      fontSize = 13.sp)
  }) as @Composable () -> Unit

  internal val `lambda$_201799564`: @Composable () -> Unit = composableLambdaInstance(
      key = -201799564,
      tracked = false,
      block = @Composable {
    // A null content description leaves the icon to accessibility services as decoration.
    Icon(
      imageVector = Icons.Default.Edit,
      contentDescription = null,
      modifier = Modifier.size(15.dp),
      tint = MaterialTheme.colorScheme.onSurfaceVariant)
  }) as @Composable () -> Unit

  internal val `lambda$_1436733921`: @Composable () -> Unit = composableLambdaInstance(
      key = -1436733921,
      tracked = false,
      block = @Composable {
    // The Delete label and its icon both use nxRed whatever the theme, which sets the destructive
    // action apart.
    Text(
      text = "Delete",
      color = nxRed,
      fontSize = 13.sp)
  }) as @Composable () -> Unit

  internal val `lambda$1970105020`: @Composable () -> Unit = composableLambdaInstance(
      key = 1970105020,
      tracked = false,
      block = @Composable {
    Icon(
      imageVector = Icons.Default.Delete,
      contentDescription = null,
      modifier = Modifier.size(15.dp),
      tint = nxRed)
  }) as @Composable () -> Unit
}
