/*
 * Holds ready-made composable lambdas for the label and icon slots of the library's desktop menu
 * entries: Delete, Rename, Duplicate, Copy to... and Edit. Each entry is a label lambda drawing
 * 13sp text and an icon lambda drawing a 16dp icon. The `second*` properties produce output
 * identical to their unprefixed counterparts. Because they are properties of objects, each lambda
 * is built once and the same instance is handed to every caller, so passing one as a slot does not
 * allocate a new lambda on each recomposition.
 */
package com.syvivio.presentation.features.library

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.presentation.theme.nxRed

/**
 * Object properties are initialized on first access to the object and then reused for the life of
 * the process.
 */
internal object ComposableSingletons {
    // Label and icon content shared by the menu entries in LibraryDesktopLayout.
    internal object LibraryDesktopLayoutKt {
        /**
         * A null contentDescription marks the icon as decorative for accessibility services,
         * leaving the adjacent label text to name the action.
         */
        internal val deleteIcon: @Composable () -> Unit = {
            Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = nxRed
            )
        }

        /**
         * Unlike the other labels, Delete takes nxRed instead of a color-scheme color, matching
         * its icon so the destructive action stands out.
         */
        internal val deleteLabel: @Composable () -> Unit = {
            Text(text = "Delete", color = nxRed, fontSize = 13.sp)
        }

        /**
         * MaterialTheme.colorScheme is read when the lambda runs inside composition, not when the
         * object is initialized, so the color follows whatever theme encloses the call site.
         */
        internal val renameLabel: @Composable () -> Unit = {
            Text(
                    text = "Rename",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
            )
        }

        /**
         * The same Edit vector and tint are used by editIcon, so Rename and Edit entries show
         * identical icons.
         */
        internal val renameIcon: @Composable () -> Unit = {
            Icon(
                    imageVector = Icons.Default.Edit,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        /**
         * Duplicate is paired with the ContentCopy vector in duplicateIcon below.
         */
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
         * The ellipsis is part of the literal text, not added by truncation.
         */
        internal val copyToLabel: @Composable () -> Unit = {
            Text(
                    text = "Copy to...",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
            )
        }

        /**
         * The Groups vector is the icon paired with Copy to..., both here and in secondCopyToIcon.
         */
        internal val copyToIcon: @Composable () -> Unit = {
            Icon(
                    imageVector = Icons.Default.Groups,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        /**
         * This and the following second* properties are separate instances with the same output as
         * the first set; a change to one set's text, size or color is not carried over to the
         * other.
         */
        internal val secondDeleteLabel: @Composable () -> Unit = {
            Text(text = "Delete", color = nxRed, fontSize = 13.sp)
        }

        internal val secondDeleteIcon: @Composable () -> Unit = {
            Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = nxRed
            )
        }

        internal val secondCopyToLabel: @Composable () -> Unit = {
            Text(
                    text = "Copy to...",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
            )
        }

        internal val secondCopyToIcon: @Composable () -> Unit = {
            Icon(
                    imageVector = Icons.Default.Groups,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        /**
         * Keeps the same 13sp size and onSurface color as duplicateLabel so both menu sets read
         * alike.
         */
        internal val secondDuplicateLabel: @Composable () -> Unit = {
            Text(
                    text = "Duplicate",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
            )
        }

        internal val secondDuplicateIcon: @Composable () -> Unit = {
            Icon(
                    imageVector = Icons.Default.ContentCopy,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        internal val secondRenameLabel: @Composable () -> Unit = {
            Text(
                    text = "Rename",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
            )
        }

        internal val secondRenameIcon: @Composable () -> Unit = {
            Icon(
                    imageVector = Icons.Default.Edit,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        /**
         * Edit shares the onSurface color and 13sp size of the other neutral labels; only its text
         * differs from renameLabel.
         */
        internal val editLabel: @Composable () -> Unit = {
            Text(
                    text = "Edit",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp
            )
        }

        /**
         * Same Edit vector, 16dp size and onSurfaceVariant tint as renameIcon and
         * secondRenameIcon.
         */
        internal val editIcon: @Composable () -> Unit = {
            Icon(
                    imageVector = Icons.Default.Edit,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
