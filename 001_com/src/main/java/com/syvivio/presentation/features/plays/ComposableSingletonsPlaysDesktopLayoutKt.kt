/*
 * Holds ready-made composable content for the plays desktop layout's action entries: each entry is
 * a text label paired with a 16 dp icon. Each property is built once, when the object is first
 * used, by wrapping a composable block in composableLambdaInstance, so every caller reuses the
 * same instance instead of creating a new lambda. Labels share 13 sp text in the theme's onSurface
 * color, and icons share the onSurfaceVariant tint, except for the delete pair, which uses nxRed
 * for both. The entries fall into two runs. The first run starts with Edit and Add to playbooks.
 * The second run leaves those two out and otherwise repeats the same label and icon pairs.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.presentation.theme.nxRed

/**
 * Internal object, so these instances are visible only inside this module. Because the properties
 * are vals in an object, each lambda is created once and shared by every use.
 */
internal object `ComposableSingletons$PlaysDesktopLayoutKt` {
    /**
     * The first argument is the key the Compose runtime uses for this lambda's group, and it
     * matches the number in the property name. The false argument marks the lambda as untracked,
     * which fits because the body captures no outside value.
     */
    internal val `lambda$-348805880` =
            composableLambdaInstance(
                    -348805880, false
            )
            @Composable {
                // 13 sp is the label size used by every entry here. Changing it in one place
                // leaves the others unchanged, so edit them together to keep the entries aligned.
                Text("Edit", 
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp)
            }

    internal val `lambda$-606510555` =
            composableLambdaInstance(
                    -606510555, false
            )
            @Composable {
                // contentDescription is null because the label next to the icon already names the
                // action, so accessibility relies on that text. The same applies to every icon
                // below.
                Icon(
                    Icons.Default.Edit,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

    internal val `lambda$-901449999` =
            composableLambdaInstance(
                    -901449999, false
            )
            @Composable {
                // Only the first run has this entry, together with the Edit entry above it.
                Text("Add to playbooks",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp)
            }

    internal val `lambda$552460494` =
            composableLambdaInstance(
                    552460494, false
            )
            @Composable {
                // The Add icon pairs with the Add to playbooks label.
                Icon(
                    Icons.Default.Add,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

    internal val `lambda$2013731984` =
            composableLambdaInstance(
                    2013731984, false
            )
            @Composable {
                // Rename reuses the Edit icon rather than an icon of its own.
                Text("Rename",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp)
            }

    internal val `lambda$-827324819` =
            composableLambdaInstance(
                    -827324819, false
            )
            @Composable {
                Icon(
                    Icons.Default.Edit,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

    internal val `lambda$633946671` =
            composableLambdaInstance(
                    633946671, false
            )
            @Composable {
                // Pairs with the Code icon that follows.
                Text("Change code",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp)
            }

    internal val `lambda$2087857164` =
            composableLambdaInstance(
                    2087857164, false
            )
            @Composable {
                Icon(
                    Icons.Default.Code,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

    internal val `lambda$-745838642` =
            composableLambdaInstance(
                    -745838642, false
            )
            @Composable {
                // Pairs with the Category icon that follows.
                Text("Change categories",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp)
            }

    internal val `lambda$708071851` =
            composableLambdaInstance(
                    708071851, false
            )
            @Composable {
                Icon(
                    Icons.Default.Category,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

    internal val `lambda$789558028` =
            composableLambdaInstance(
                    789558028, false
            )
            @Composable {
                // Delete is the only label that uses nxRed instead of the theme color, which sets
                // the action apart in both light and dark schemes.
                Text("Delete",
                    color = nxRed,
                    fontSize = 13.sp)
            }

    internal val `lambda$-2051498775` =
            composableLambdaInstance(
                    -2051498775, false
            )
            @Composable {
                // The tint matches the red Delete label, so the whole entry reads as one warning.
                Icon(
                    Icons.Default.Delete,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = nxRed
                )
            }

    /**
     * This starts the second run. It has the same content as the earlier Rename entry but is a
     * separate instance with its own key, so changing one leaves the other as it is.
     */
    internal val `lambda$-691689310` =
            composableLambdaInstance(
                    -691689310, false
            )
            @Composable {
                Text("Rename",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp)
            }

    internal val `lambda$-1112244737` =
            composableLambdaInstance(
                    -1112244737, false
            )
            @Composable {
                // As in the first run, Rename uses the Edit icon.
                Icon(
                    Icons.Default.Edit,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

    internal val `lambda$794051019` =
            composableLambdaInstance(
                    794051019, false
            )
            @Composable {
                // Duplicates the earlier Change code label, under a different key.
                Text("Change code",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp)
            }

    internal val `lambda$367211496` =
            composableLambdaInstance(
                    367211496, false
            )
            @Composable {
                Icon(
                    Icons.Default.Code,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

    internal val `lambda$1772399146` =
            composableLambdaInstance(
                    1772399146, false
            )
            @Composable {
                // Duplicates the earlier Change categories label. Wording changes must be made in
                // both places to stay consistent.
                Text("Change categories",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp)
            }

    internal val `lambda$1345559623` =
            composableLambdaInstance(
                    1345559623, false
            )
            @Composable {
                Icon(
                    Icons.Default.Category,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

    internal val `lambda$-565871896` =
            composableLambdaInstance(
                    -565871896, false
            )
            @Composable {
                // The second Delete label is also red, matching the first run.
                Text("Delete",
                    color = nxRed,
                    fontSize = 13.sp)
            }

    internal val `lambda$-992711419` =
            composableLambdaInstance(
                    -992711419, false
            )
            @Composable {
                // Closes the second run with the same red Delete icon as the first.
                Icon(
                    Icons.Default.Delete,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = nxRed
                )
            }
}
