/*
 * Draws a small bar with a color icon and a delete icon beside the selected footballs. The bar
 * sits in the side gutter or below the canvas, and the color icon opens a color dialog.
 * FootballMenu measures the bar after layout through onSizeChanged and stores its position in
 * remembered state, so the bar moves on the next frame. HorizontalMenuOptions only emits the two
 * icons and sets the shared openDialog flag, which FootballMenu reads to show SelectColorDialog. A
 * confirmed color goes to onColorChange, and delete passes the whole footballs list to onRemove.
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
import androidx.compose.material.icons.filled.ColorLens
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.syvivio.domain.Football
import com.syvivio.domain.Team
import com.syvivio.domain.colorFootball
import com.syvivio.getScreenSizeInfo

/**
 * Contextual menu for changing color or removing a football
 */
@Composable
fun FootballMenu(
    footballs: List<Football>,
    team:Team,
    lateralSpace: Dp,
    itemSize: Dp,
    containerSize: IntSize,
    hasLateralMenu: Boolean,
    onColorChange: (Color) -> Unit,
    onRemove: (footballs: List<Football>) -> Unit,
    canvasYOffset: Float = 0f,
) {
    // Passed to HorizontalMenuOptions as a MutableState so an icon there can open the dialog that
    // this function renders.
    val openDialog = remember { mutableStateOf(false) }
    // Starts at zero, so the bar is drawn at the top-left corner until onSizeChanged reports its
    // size.
    var boxOffset by remember { mutableStateOf(Offset.Zero) }
    var menuSize by remember { mutableStateOf(IntSize.Zero) }
    // Uses a column in the gutter when the gutter is wider than one icon; for example,
    // lateralSpace 80.dp against itemSize 48.dp gives the vertical layout.
    val isVertical = lateralSpace > itemSize
    val screenInfo = getScreenSizeInfo(hasLateralMenu)
    val lateralSpacePx = with(LocalDensity.current) { lateralSpace.toPx() }

    Box(modifier = Modifier.fillMaxSize()) {

        Box(
            modifier = Modifier
                .then(
                    if (isVertical) Modifier.width(itemSize)
                    else Modifier.height(itemSize)
                )
                .offset {
                    // Reading boxOffset inside the lambda applies it at placement time, and toInt
                    // drops any fractional pixels.
                    IntOffset(
                        x = boxOffset.x.toInt(),
                        y = boxOffset.y.toInt()
                    )
                }
                .background(MaterialTheme.colorScheme.onBackground)
        ) {

            if (isVertical) {
                Column(
                    modifier = Modifier.onSizeChanged { size ->
                        menuSize = size
                        // Right-aligns the column against the gutter edge and centers it
                        // vertically on the container; a 200px gutter, a 96px by 192px column, a
                        // 1000px container and canvasYOffset 0 give (104, 404).
                        boxOffset = Offset(
                            x = lateralSpacePx - menuSize.width,
                            y = canvasYOffset + containerSize.height / 2f - menuSize.height / 2f
                        )
                    }
                ) {
                    HorizontalMenuOptions(itemSize, openDialog) { onRemove(footballs) }
                }
            } else {
                Row(
                    modifier = Modifier.onSizeChanged { size ->
                        menuSize = size
                        // Centers the row on the screen width and puts its top just below the
                        // container; a 192px row on a 1080px screen gets x = 444.
                        boxOffset = Offset(
                            x = screenInfo.wPX / 2f - menuSize.width / 2f,
                            y = canvasYOffset + containerSize.height
                        )
                    }
                ) {
                    HorizontalMenuOptions(itemSize, openDialog) { onRemove(footballs) }
                }
            }
        }

        if (openDialog.value) {
            // Checks whether every football shares the color of the first one.
            val colorSet = footballs.all { it.color == footballs.firstOrNull()?.color }
            // Mixed colors fall back to colorFootball as the dialog's starting value.
            val currentColor= if (colorSet) footballs.first().color else colorFootball
            // Dismissing and confirming both clear openDialog, but only confirming forwards the
            // color.
            SelectColorDialog(
                team.id,
                title = "Select football color",
                initialColor = currentColor,
                onDismiss = { openDialog.value = false },
                onEditComplete = { selectedColor ->
                    openDialog.value = false
                    onColorChange(selectedColor)
                }
            )
        }
    }
}

/**
 * Emits two icons with no container of its own, so the parent Column or Row decides whether they
 * stack or line up.
 */
@Composable
private fun HorizontalMenuOptions(
    itemSize: Dp,
    openDialog: MutableState<Boolean>,
    onRemove: () -> Unit
) {
    Icon(
        imageVector = Icons.Default.ColorLens,
        contentDescription = null,
        modifier = Modifier
            .size(itemSize)
            .clip(CircleShape)
            .clickable {
                // Only sets the flag; FootballMenu decides what the dialog shows and does.
                openDialog.value = true
            }
            .padding(5.dp),
        tint = MaterialTheme.colorScheme.background
    )

    // Calls onRemove directly, with no confirmation step.
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = null,
        modifier = Modifier
            .size(itemSize)
            .clip(CircleShape)
            .clickable { onRemove() }
            .padding(5.dp),
        tint = MaterialTheme.colorScheme.background
    )
}
