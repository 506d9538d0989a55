/*
 * Shows a dialog for editing a route's name and whether players can see it, and for creating a
 * route when a draft factory is given. The name and visibility edits are kept apart from the draft
 * route. Because of this, choosing a different side replaces the draft but keeps what was typed
 * and checked. On confirm, the two edits are copied onto the current draft and the result is
 * handed to the callback.
 */
package com.syvivio.presentation.features.routes

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Route
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.components.DismissAfterSave
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.NxCheckRow
import com.syvivio.presentation.components.NxTextField
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.components.SideSelector

/**
 * Dialog for a route's name and visibility. With [newRouteForTeam] it creates a route and also
 * offers the side, building a new draft for the chosen one.
 */
@Composable
fun EditRouteDialog(
    route: Route,
    closeSheet: () -> Unit,
    callback: (Route) -> Unit,
    title: String = "Edit Route",
    newRouteForTeam: ((TeamUnit) -> Route)? = null,
) {
    // Called with the route and closeSheet before any dialog state is set up.
    DismissAfterSave(route, closeSheet)
    // None of these remember calls is keyed, so if a different route is passed while the dialog
    // stays shown, the fields keep their first values.
    val working = remember { mutableStateOf(route) }
    val editedName = remember { mutableStateOf(route.name) }
    // Only State.Visible starts checked. Saving maps checked to Visible and unchecked to Admin, so
    // a route in any other state comes back as Admin unless it is checked.
    val editedVisible = remember { mutableStateOf(route.state == State.Visible) }
    NxAlertDialog(
        onDismissRequest = closeSheet,
        title = title,
        confirmButton = {
            PrimaryButton(
                text = if (newRouteForTeam != null) "Create" else "Save",
                onClick = {
                    callback(
                        working.value.copy(
                            name = editedName.value,
                            state = if (editedVisible.value) State.Visible else State.Admin,
                        )
                    )
                },
            )
        },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = closeSheet) },
    ) {
        // The side selector appears only in create mode, which is when newRouteForTeam is
        // non-null.
        Column {
            if (newRouteForTeam != null) {
                SideSelector(
                    side = working.value.teamUnit,
                    modifier = Modifier.padding(bottom = 12.dp),
                    onChange = { side -> working.value = newRouteForTeam(side) },
                )
            }
            // Each keystroke updates only editedName, and the draft route stays unchanged until
            // confirm.
            NxTextField(value = editedName.value, onValueChange = { editedName.value = it }, label = "Name")
            Spacer(Modifier.size(8.dp))
            // compact = false is passed explicitly for this row.
            NxCheckRow(
                label = "Visible for players",
                checked = editedVisible.value,
                onCheckedChange = { editedVisible.value = it },
                compact = false,
            )
        }
    }
}
