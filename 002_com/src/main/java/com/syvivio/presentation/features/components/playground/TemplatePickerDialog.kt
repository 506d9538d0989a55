/*
 * Builds the pick lists of the playground: a template dialog of routes and combos, a route dialog
 * with three fixed choices above the team's routes, and a combo dialog with two options. Every
 * list is a lazy column capped in height and filled through one shared section builder. That
 * builder adds a bold heading, a placeholder when a list is empty, and one tappable row per entry.
 * The template and route dialogs hand a choice back on the tap itself. The combo dialog holds the
 * choice and both flags until Apply.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Combo
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton

/**
 * Lists the team's routes and combos; picking one hands it back.
 */
@Composable
internal fun TemplatePickerDialog(
    routes: List<Route>,
    combos: List<Combo>,
    onDismiss: () -> Unit,
    onSelectRoute: (Route) -> Unit,
    onSelectCombo: (Combo) -> Unit,
) {
    // Cancel is the only button. Tapping a row is the choice itself, and neither onSelectRoute nor
    // onSelectCombo calls onDismiss here, so closing the dialog after a pick is up to the caller.
    NxAlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { SecondaryButton("Cancel", onClick = onDismiss) },
        title = "Templates",
        content = {
            LazyColumn(Modifier.heightIn(max = 420.dp)) {
                // Both sections go into the same lazy list, so under the 420 dp cap they scroll
                // together as one list.
                pickerSection("Routes", routes, { it.formattedName }, onSelectRoute)
                pickerSection("Combos", combos, { it.name }, onSelectCombo)
            }
        },
    )
}

/**
 * Route choices for the selected player: straight, blocking, motion or a team route.
 */
@Composable
fun SelectRouteDialog(
    title: String,
    routes: List<Route>,
    team: Team,
    onRoutesQueried: (() -> Unit)? = null,
    onDismiss: () -> Unit,
    onStraightRouteSelected: () -> Unit,
    onMotionRouteSelected: () -> Unit,
    onBlockingSelected: () -> Unit,
    onRouteSelected: (Route) -> Unit,
) {
    // The key Unit never changes, so this runs once each time the dialog enters composition. With
    // no callback nothing is queried, and the dialog shows whatever routes the caller passed.
    LaunchedEffect(Unit) { onRoutesQueried?.invoke() }
    NxAlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { SecondaryButton("Cancel", onClick = onDismiss) },
        title = title,
        content = {
            LazyColumn(Modifier.heightIn(max = 420.dp)) {
                // The three fixed choices always come first. Each one reports through its own
                // callback, never through onRouteSelected.
                item { PickerRow("Straight", onClick = onStraightRouteSelected) }
                item { PickerRow("Blocking", onClick = onBlockingSelected) }
                item { PickerRow("Motion", onClick = onMotionRouteSelected) }
                // The heading is built from the team's name, so a team named Eagles gets "Eagles
                // routes".
                pickerSection("${team.name} routes", routes, { it.formattedName }, onRouteSelected)
            }
        },
    )
}

/**
 * Picks a combo and whether its formation and player shapes are applied too.
 */
@Composable
fun SelectComboDialog(
    title: String,
    combos: List<Combo>,
    team: Team,
    onDismiss: () -> Unit,
    onConfirm: (Combo, Boolean, Boolean) -> Unit,
) {
    // The choice and both flags live only while the dialog is composed. When the dialog is opened
    // again, nothing is picked and both boxes are unchecked.
    var selected by remember { mutableStateOf<Combo?>(null) }
    var assignFormation by remember { mutableStateOf(false) }
    var assignShape by remember { mutableStateOf(false) }
    // Apply stays disabled until a combo is picked. It then passes the combo, the formation flag
    // and the shape flag, in that order.
    NxAlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            PrimaryButton(
                "Apply",
                onClick = { selected?.let { onConfirm(it, assignFormation, assignShape) } },
                enabled = selected != null,
            )
        },
        dismissButton = { SecondaryButton("Cancel", onClick = onDismiss) },
        title = title,
        content = {
            Column {
                // This list is capped at 320 dp, lower than the other dialogs, so the selected
                // line and the two checkboxes stay visible below it.
                LazyColumn(Modifier.heightIn(max = 320.dp)) {
                    // A tap only records the combo, and a later tap replaces it. Nothing is
                    // applied until Apply.
                    pickerSection("${team.name} combos", combos, { it.name }) { selected = it }
                }
                // The rows don't mark the chosen combo, because selected is never passed here.
                // This line is the only sign of the choice.
                selected?.let { Text("Selected: ${it.name}", Modifier.padding(vertical = 8.dp)) }
                CheckRow("Use the combo's formation", assignFormation) { assignFormation = it }
                CheckRow("Use the combo's player shapes", assignShape) { assignShape = it }
            }
        },
    )
}

/**
 * Adds a heading item, then either one placeholder item for an empty list or one clickable row per
 * entry. label turns an entry into its row text, and onClick receives the tapped entry. It runs
 * inside a LazyColumn builder, so it is not a composable itself.
 */
private fun <T> LazyListScope.pickerSection(
    title: String,
    entries: List<T>,
    label: (T) -> String,
    onClick: (T) -> Unit,
) {
    item {
        Text(
            title,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
        )
    }
    // An empty list still gets its heading, so the section never disappears. It shows the
    // placeholder instead.
    if (entries.isEmpty()) item { Text("None yet", color = MaterialTheme.colorScheme.onSurfaceVariant) }
    // No key is given, so rows are tracked by position. On an empty list this adds nothing.
    items(entries) { entry -> PickerRow(label(entry)) { onClick(entry) } }
}

/**
 * A full-width clickable text row. When selected is true the text turns bold and takes the primary
 * colour; the pickers in this file leave it false.
 */
@Composable
internal fun PickerRow(text: String, selected: Boolean = false, onClick: () -> Unit) {
    Text(
        text,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
    )
}

/**
 * A checkbox with its label beside it. Only the box toggles the value, because the label has no
 * click handler.
 */
@Composable
internal fun CheckRow(text: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Text(text)
    }
}
