/*
 * Draws a floating action menu for the selected players on the playground and shows whichever
 * dialog a menu button asks for. PlayerMenu owns the dialog-visibility states and hands them as
 * MutableState to HorizontalMenuOptions, whose buttons set them; PlayerMenu then reads them back
 * to show the appearance, route or combo dialog. Each dialog closes itself before forwarding its
 * result to the caller's callback. The menu box measures its own content and offsets itself either
 * beside the canvas or just below it, depending on how buttonSize compares with menuThickness.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.AltRoute
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.GridOff
import androidx.compose.material.icons.filled.GridOn
import androidx.compose.material.icons.filled.Mediation
import androidx.compose.material.icons.filled.TurnSharpRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.syvivio.getScreenSizeInfo
import com.syvivio.domain.Combo
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.FormationPlayerShape
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.extensions.imagevectors.createMotionImageVector

/**
 * Lays the menu over the whole area with a Box, so the offset menu and the dialogs share one
 * parent. Every edit goes out through the callbacks; the only local state is dialog visibility,
 * the filtered combos and the measured placement.
 */
@Composable
fun PlayerMenu(
    players: List<FormationPlayer>,
    routes: List<Route>,
    combos: List<Combo>,
    mode: PlaygroundMode,
    teamUnit: TeamUnit,
    team: Team,
    isOpposingPlayer: Boolean,
    buttonSize: Dp,
    menuThickness: Dp,
    canvasSize: IntSize,
    hasLateralMenu: Boolean,
    isGridOn: Boolean,
    onRouteCreateForTutorial: (() -> Unit)? = null,
    onEditPlayer: (String, Color, Color, FormationPlayerShape) -> Unit,
    onPlayerRouteChange: (Route?, Boolean, Boolean) -> Unit,
    onPlayerAlternativeRouteChange: (Route?, Boolean, Boolean) -> Unit,
    onPlayerMotionChange: () -> Unit,
    onApplyCombo: (Combo, Boolean, Boolean) -> Unit,
    onRemovePlayers: (List<FormationPlayer>) -> Unit,
    onGridClick: () -> Unit,
    onAppearanceTapped: (() -> Unit)? = null,
    onAltRouteTapped: (() -> Unit)? = null,
    onMotionTapped: (() -> Unit)? = null,
    canvasYOffset: Float = 0f,
) {

    // True while the appearance dialog is shown; set by the Edit button and cleared on dismiss or
    // confirm.
    val isEditPlayerDialogVisible = remember { mutableStateOf(false) }
    // first means the route dialog is open; second means it edits the alternative route instead of
    // the main one. Both are reset together to (false, false) when the dialog closes.
    val isSelectRouteDialogVisible = remember { mutableStateOf(Pair(false, false)) }
    val isComboSelectionDialogVisible = remember { mutableStateOf(false) }
    // Seeds the list for the first frame, before the effect below has run: only combos with
    // exactly as many players as are selected, so three selected players keep only three-player
    // combos.
    var availableCombos = remember {
        mutableStateOf(combos.filter { combo -> combo.players.size == players.size })
    }
    // Pixel offset of the menu box; it stays at (0, 0) until the content is first measured in
    // onSizeChanged.
    val boxOffset = remember { mutableStateOf(Offset(0f, 0f)) }
    // Last measured size of the button row or column, used to centre the box.
    val buttonSizePX = remember { mutableStateOf(IntSize.Zero) }

    // Used as the layout switch. When the buttons are wider than the menu strip, the buttons stack
    // in a column beside the canvas; otherwise they run in a row under it.
    val isHorizontal = buttonSize > menuThickness
    val config = getScreenSizeInfo(hasLateralMenu)
    val density = LocalDensity.current
    // The button size in pixels. In column layout it is the x edge that the column's right side
    // lines up with.
    val margin = with(density) { buttonSize.toPx() }

    // Keyed only on the player count, so the filter reruns when the number of selected players
    // changes.
    LaunchedEffect(players.size) {
        availableCombos.value = combos.filter { combo -> combo.players.size == players.size }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Pins the strip's thickness on the cross axis: width in column layout, height in row
        // layout. The offset lambda reads boxOffset during placement, so a new measurement moves
        // the box.
        Box(
            modifier = (if(isHorizontal) Modifier.width(menuThickness) else Modifier.height(menuThickness))
                .offset {
                    IntOffset(
                        boxOffset.value.x.toInt(),
                        boxOffset.value.y.toInt()
                    )
                }
                .background(MaterialTheme.colorScheme.onBackground)
        ) {

            // Passed down as a nullable action, so the combo button is left out when no combo
            // matches the player count. This local name is scoped to the menu box; the combo
            // dialog below still calls the outer parameter.
            val onApplyCombo = if (availableCombos.value.isNotEmpty()) {
                { isComboSelectionDialogVisible.value = true }
            } else {
                null
            }
            // Binds the current selection, so the buttons need no player list.
            val onRemovePlayers = {
                onRemovePlayers(players)
            }
            if(isHorizontal) {
                // Example: margin 96 px and column width 60 px give x = 36. With canvasYOffset
                // 100, canvas height 800 and column height 300, y = 100 + 400 - 150 = 350.
                Column(
                    modifier = Modifier
                        .onSizeChanged { size ->
                            buttonSizePX.value = size
                            // Left of the margin, vertically centered on the canvas
                            boxOffset.value = Offset(
                                margin - buttonSizePX.value.width,
                                canvasYOffset + canvasSize.height/2f - buttonSizePX.value.height/2f
                            )
                        }
                ) {
                    // Passes menuThickness as the size of each button, so every icon is a square
                    // the thickness of the strip.
                    HorizontalMenuOptions(
                        teamUnit,
                        isOpposingPlayer,
                        menuThickness,
                        isEditPlayerDialogVisible,
                        isGridOn,
                        mode,
                        isSelectRouteDialogVisible,
                        onPlayerMotionChange,
                        onApplyCombo,
                        onRemovePlayers,
                        onGridClick,
                        onAppearanceTapped,
                        onAltRouteTapped,
                        onMotionTapped
                    )
                }
            } else {
                // Example: screen width 1080 px and row width 400 px give x = 540 - 200 = 340.
                // With canvasYOffset 100 and canvas height 800, y = 900, the canvas's bottom edge.
                Row(
                    modifier = Modifier
                        .onSizeChanged { size ->
                            buttonSizePX.value = size
                            // Horizontally centered on the screen, just below the canvas
                            boxOffset.value = Offset(
                                config.wPX / 2f - buttonSizePX.value.width / 2f,
                                canvasYOffset + canvasSize.height
                            )
                        }
                ) {

                    HorizontalMenuOptions(
                        teamUnit,
                        isOpposingPlayer,
                        menuThickness,
                        isEditPlayerDialogVisible,
                        isGridOn,
                        mode,
                        isSelectRouteDialogVisible,
                        onPlayerMotionChange,
                        onApplyCombo,
                        onRemovePlayers,
                        onGridClick,
                        onAppearanceTapped,
                        onAltRouteTapped,
                        onMotionTapped
                    )
                }
            }
        }
        // Closes itself before forwarding, so the callback runs with the dialog already hidden.
        if (isEditPlayerDialogVisible.value) {
            EditPlayerAppearanceDialog(
                players = players,
                teamId = team.id,
                title = "Edit appearance",
                onDismiss = { isEditPlayerDialogVisible.value = false },
                onConfirm = { label, color, routeColor, shape ->
                    isEditPlayerDialogVisible.value = false
                    onEditPlayer(
                        label,
                        color,
                        routeColor,
                        shape
                    )
                }
            )
        }

        // One dialog serves both route buttons; the second flag picks the title and which callback
        // gets the result.
        if (isSelectRouteDialogVisible.value.first) {
            val title = if (isSelectRouteDialogVisible.value.second) {
                "Select alternative route"
            } else {
                "Select route"
            }

            SelectRouteDialog(
                title = title,
                routes = routes,
                team = team,
                onRoutesQueried = onRouteCreateForTutorial,
                onDismiss = { isSelectRouteDialogVisible.value = Pair(false, false) },
                onStraightRouteSelected = {
                    if (isSelectRouteDialogVisible.value.second) {
                        // A straight route is sent as no route with both flags false.
                        onPlayerAlternativeRouteChange(null, false, false)
                    } else {
                        onPlayerRouteChange(null, false, false)
                    }
                    isSelectRouteDialogVisible.value = Pair(false, false)
                },
                onMotionRouteSelected = {
                    if (isSelectRouteDialogVisible.value.second) {
                        // A motion route is sent as no route with only the third argument true.
                        onPlayerAlternativeRouteChange(null, false, true)
                    } else {
                        onPlayerRouteChange(null, false, true)
                    }
                    isSelectRouteDialogVisible.value = Pair(false, false)
                },
                onBlockingSelected = {
                    if (isSelectRouteDialogVisible.value.second) {
                        // Blocking is sent as no route with only the second argument true.
                        onPlayerAlternativeRouteChange(null, true, false)
                    } else {
                        onPlayerRouteChange(null, true, false)
                    }
                    isSelectRouteDialogVisible.value = Pair(false, false)
                },
                onRouteSelected = { route ->
                    if (isSelectRouteDialogVisible.value.second) {
                        // A chosen route is sent with both flags false.
                        onPlayerAlternativeRouteChange(route, false, false)
                    } else {
                        onPlayerRouteChange(route, false, false)
                    }
                    isSelectRouteDialogVisible.value = Pair(false, false)
                }
            )
        }

        // Lists only the combos filtered by player count. The chosen combo goes on with the two
        // assignment choices from the dialog.
        if (isComboSelectionDialogVisible.value) {
            SelectComboDialog(title = "Select Combo",
                combos = availableCombos.value,
                team = team,
                onDismiss = { isComboSelectionDialogVisible.value = false },
                onConfirm = { combo, assignFormation, assignShape ->
                    isComboSelectionDialogVisible.value = false
                    onApplyCombo(
                        combo,
                        assignFormation,
                        assignShape
                    )
                })
        }
    }

}

/**
 * Emits the buttons straight into the caller's Row or Column, so one body serves both layouts.
 * Most buttons set a dialog flag or call a callback, then fire the optional tutorial hook if one
 * was given.
 */
@Composable
private fun HorizontalMenuOptions(
    teamUnit: TeamUnit,
    isOpposingPlayer: Boolean,
    buttonSize: Dp,
    isEditPlayerDialogVisible: MutableState<Boolean>,
    isGridOn: Boolean,
    mode: PlaygroundMode,
    isSelectRouteDialogVisible: MutableState<Pair<Boolean, Boolean>>,
    onPlayerMotionChange: () -> Unit,
    onApplyCombo: (() -> Unit)?,
    onRemovePlayers: () -> Unit,
    onGridClick: () -> Unit,
    onAppearanceTapped: (() -> Unit)? = null,
    onAltRouteTapped: (() -> Unit)? = null,
    onMotionTapped: (() -> Unit)? = null
) {

    // Always shown, whatever the mode or team.
    Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = null,
        modifier = Modifier
            .size(buttonSize)
            .clip(CircleShape)
            .clickable {
                isEditPlayerDialogVisible.value = true
                onAppearanceTapped?.invoke()
            }
            .padding(5.dp),
        tint = MaterialTheme.colorScheme.background
    )

    // The route, alternative-route, motion and combo buttons appear only outside FORMATION mode
    // and only for the user's own players.
    if (mode != PlaygroundMode.FORMATION && !isOpposingPlayer) {
        Icon(
            imageVector = Icons.Filled.TurnSharpRight,
            contentDescription = null,
            modifier = Modifier
                .size(buttonSize)
                .clip(CircleShape)
                .clickable {
                    // Opens the route dialog for the main route.
                    isSelectRouteDialogVisible.value = Pair(true, false)
                }
                .padding(5.dp),
            tint = MaterialTheme.colorScheme.background
        )

        Icon(
            imageVector = Icons.AutoMirrored.Filled.AltRoute,
            contentDescription = null,
            modifier = Modifier
                .size(buttonSize)
                .clip(CircleShape)
                .clickable {
                    // Opens the same dialog, with the second flag making it edit the alternative
                    // route.
                    isSelectRouteDialogVisible.value = Pair(true, true)
                    onAltRouteTapped?.invoke()
                }
                .padding(5.dp),
            tint = MaterialTheme.colorScheme.background
        )

        // Motion is offered only to the offense unit. It calls the callback directly, with no
        // dialog in between.
        if (teamUnit == TeamUnit.Offense) {
            Icon(
                imageVector = createMotionImageVector(),
                contentDescription = null,
                modifier = Modifier
                    .size(buttonSize)
                    .clip(CircleShape)
                    .clickable {
                        onPlayerMotionChange()
                        onMotionTapped?.invoke()
                    }
                    .padding(5.dp),
                tint = MaterialTheme.colorScheme.background
            )
        }

        // Present only when the parent found at least one combo that fits the player count.
        if (onApplyCombo != null) {
            Icon(
                imageVector = Icons.Filled.Mediation,
                contentDescription = null,
                modifier = Modifier
                    .size(buttonSize)
                    .clip(CircleShape)
                    .clickable {
                        onApplyCombo()
                    }
                    .padding(5.dp),
                tint = MaterialTheme.colorScheme.background
            )
        }
    }

    // The icon shows what a tap will do: GridOff while the grid is on, GridOn while it is off.
    Icon(
        imageVector = if (isGridOn) Icons.Filled.GridOff else Icons.Filled.GridOn,
        contentDescription = null,
        modifier = Modifier
            .size(buttonSize)
            .clickable {
                onGridClick()
            }
            .padding(5.dp),
        tint = MaterialTheme.colorScheme.background
    )

    // Removing the selected players is offered only in COMBO mode.
    if (mode == PlaygroundMode.COMBO) {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = null,
            modifier = Modifier
                .size(buttonSize)
                .clip(CircleShape)
                .clickable {
                    onRemovePlayers()
                }
                .padding(5.dp),
            tint = MaterialTheme.colorScheme.background
        )
    }
}
