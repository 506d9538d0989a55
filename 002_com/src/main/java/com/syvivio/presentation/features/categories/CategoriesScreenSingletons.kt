/*
 * Holds three composable lambdas as object properties, so each is created once and every reference
 * gets the same instance.
 */
package com.syvivio.presentation.features.categories

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.presentation.theme.LocalNxFontMono

// Shared composable lambdas for the CategoriesScreen edit/delete icons and the empty grid item
object CategoriesScreenSingletons {
    /**
     * The tint is read from the current MaterialTheme when the lambda is invoked, not when the
     * object is created.
     */
    val editIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, "Edit", tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
    /**
     * Uses the same tint as editIcon, and the string argument is the icon's content description.
     */
    val deleteIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Delete, "Delete", tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
    /**
     * Declared as a LazyGridItemScope extension so it can fill a grid item's content slot; the
     * font is taken from LocalNxFontMono at the composition where it runs.
     */
    val noPlaysItem: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            "No plays in this category",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            fontFamily = LocalNxFontMono.current,
            modifier = Modifier.padding(top = 8.dp)
        )
    }
}
