/*
 * Holds two stored composable lambdas that each draw the same 18 dp notifications icon, labelled
 * "Your invitations" for screen readers; because they are properties of an object, each lambda is
 * created once and then shared by every use.
 */
package com.syvivio.presentation.features.entry

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared composable lambdas used by the entry screen.
 */
internal object ComposableSingletons {

    /**
     * Nested holder for the entry screen's lambdas; both bodies are identical, so either one
     * renders the same icon at the same size.
     */
    object EntryScreenKt {

        /** Invitations icon. */
        val lambda624832671: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Notifications,
                contentDescription = "Your invitations",
                modifier = Modifier.size(18.dp),
            )
        }

        /** Invitations icon. */
        val lambda1767274480: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Notifications,
                contentDescription = "Your invitations",
                modifier = Modifier.size(18.dp),
            )
        }
    }
}
