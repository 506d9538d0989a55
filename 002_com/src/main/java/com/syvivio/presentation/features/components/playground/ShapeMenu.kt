/*
 * Shows a floating action bar for the selected shapes on a playground canvas, with buttons to
 * duplicate them, switch their kind, recolor them and remove them. ShapeMenu picks a vertical or
 * horizontal layout, measures the bar once it is laid out, and stores a new position in offset
 * state, which moves the bar. HorizontalMenuOptions draws the same four buttons in either layout.
 * The color button only sets a shared flag, which makes ShapeMenu show SelectColorDialog and pass
 * the picked color to onColorChange.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.ColorLens
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Rectangle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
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
import com.syvivio.domain.Shape
import com.syvivio.domain.Team
import com.syvivio.getScreenSizeInfo

/**
 * canvasWidth serves two purposes here: it is compared with menuThickness to choose the
 * orientation, and it is converted to pixels as the right edge of a vertical bar. Every action
 * callback receives the full shapes list.
 */
@Composable
fun ShapeMenu(
    shapes: List<Shape>,
    team: Team,
    canvasWidth: Dp,
    menuThickness: Dp,
    canvasSize: IntSize,
    hasLateralMenu: Boolean,
    onColorChange: (Color) -> Unit,
    onDuplicate: (shapes: List<Shape>) -> Unit,
    onShapeToggle: (shapes: List<Shape>) -> Unit,
    onRemove: (shapes: List<Shape>) -> Unit,
    canvasYOffset: Float = 0f
) {
    // This flag is shared with HorizontalMenuOptions. Its color button sets the flag to true, and
    // this function sets it back to false when the dialog closes.
    val isOpenColorDialog = remember { mutableStateOf(false) }

    // Both values start at zero, so the bar sits at the box origin until its first onSizeChanged
    // sets a real position.
    var offsetMenu by remember { mutableStateOf(Offset.Zero) }
    var sizeMenu by remember { mutableStateOf(IntSize.Zero) }

    // The bar is vertical only when canvasWidth is strictly greater. For example, 80dp against
    // 48dp gives a vertical bar, while 48dp against 48dp gives a horizontal one.
    val isVerticalMenu = canvasWidth > menuThickness

    val screen = getScreenSizeInfo(hasLateralMenu)
    val density = LocalDensity.current
    val marginPx = with(density) { canvasWidth.toPx() }

    Box(modifier = Modifier.fillMaxSize()) {
        // Only the cross axis gets a fixed size: width when vertical, height when horizontal. The
        // length along the main axis follows the buttons.
        Box(
            modifier = Modifier
                .then(if (isVerticalMenu) Modifier.width(menuThickness) else Modifier.height(menuThickness))
                .offset {
                    // The lambda reads offsetMenu when the bar is placed, so a new offset moves
                    // the bar without re-measuring it. The float values are truncated to whole
                    // pixels.
                    IntOffset(
                        offsetMenu.x.toInt(),
                        offsetMenu.y.toInt()
                    )
                }
                .background(MaterialTheme.colorScheme.onBackground)
        ) {
            if (isVerticalMenu) {
                // Vertical menu ending at the margin, centered on the canvas height
                Column(
                    modifier = Modifier.onSizeChanged {
                        // The offset is derived from the measured size, so it is set here and not
                        // before layout.
                        sizeMenu = it
                        // Worked example: marginPx 200 and width 120 give x = 80, so the right
                        // edge meets the margin. canvasYOffset 50, canvas height 1000 and menu
                        // height 400 give y = 50 + 500 - 200 = 350.
                        offsetMenu = Offset(
                            marginPx - sizeMenu.width,
                            canvasYOffset + (canvasSize.height / 2f) - (sizeMenu.height / 2f)
                        )
                    },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A Column wrapped around these options stacks the buttons vertically.
                    HorizontalMenuOptions(menuThickness, shapes, isOpenColorDialog,
                        onDuplicate = { onDuplicate(shapes) },
                        onShapeToggle = { onShapeToggle(shapes) },
                        onRemove = { onRemove(shapes) }
                    )
                }
            } else {
                // Si no entra: menú horizontal debajo
                Row(
                    modifier = Modifier.onSizeChanged {
                        sizeMenu = it
                        // The bar is centered on the screen width, not the canvas: wPX 1080 and
                        // width 400 give x = 340. Its top edge sits just below the canvas bottom.
                        offsetMenu = Offset(
                            screen.wPX / 2f - sizeMenu.width / 2f,
                            canvasYOffset + canvasSize.height
                        )
                    },
                    horizontalArrangement =  Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    HorizontalMenuOptions(menuThickness, shapes, isOpenColorDialog,
                        onDuplicate = { onDuplicate(shapes) },
                        onShapeToggle = { onShapeToggle(shapes) },
                        onRemove = { onRemove(shapes) }
                    )
                }
            }
        }

        if (isOpenColorDialog.value) {
            // Every color is compared with the first shape's color. If the colors differ, the
            // dialog opens with a neutral starting color.
            val sameColor = shapes.all { it.color == shapes.firstOrNull()?.color }
            // Black at half alpha, despite the name.
            val red = Color.Black.copy(alpha = 0.5f)
            val color = if (sameColor) shapes.first().color else red
            // On completion the dialog is closed first, then the color is handed to onColorChange.
            SelectColorDialog(
                team.id,
                "Select shape color",
                color,
                true,
                onDismiss = { isOpenColorDialog.value = false},
                onEditComplete = {
                    isOpenColorDialog.value = false
                    onColorChange(it)
                }
            )
        }
    }
}

/**
 * Draws four icon buttons in a fixed order and leaves the orientation to the parent Row or Column.
 */
@Composable
private fun HorizontalMenuOptions(
    buttonSize: Dp,
    shapes: List<Shape>,
    isOpenColorDialog: MutableState<Boolean>,
    onDuplicate: () -> Unit,
    onShapeToggle: () -> Unit,
    onRemove: () -> Unit) {
    // The modifier order matters: the circle clip and the click area cover the full buttonSize,
    // and the 5dp padding only insets the drawn glyph.
    Icon(
        imageVector = Icons.Default.ContentCopy,
        contentDescription = null,
        modifier = Modifier
            .size(buttonSize)
            .clip(CircleShape)
            .clickable(onClick = { onDuplicate() })
            .padding(5.dp),
        tint = MaterialTheme.colorScheme.background
    )
    // The circle icon appears only when every shape is a Rect, and also for an empty list.
    // Otherwise the rectangle icon appears.
    val icon = if (shapes.all { it is Shape.Rect} ) Icons.Default.Circle else Icons.Default.Rectangle
    Icon(
        imageVector = icon,
        contentDescription = null,
        modifier = Modifier
            .size(buttonSize)
            .clip(CircleShape)
            .clickable(onClick = { onShapeToggle() })
            .padding(5.dp),
        tint = MaterialTheme.colorScheme.background
    )
    // This button takes no callback; it opens the dialog by writing the shared state.
    Icon(
        imageVector = Icons.Default.ColorLens,
        contentDescription = null,
        modifier = Modifier
            .size(buttonSize)
            .clip(CircleShape)
            .clickable(onClick = { isOpenColorDialog.value = true })
            .padding(5.dp),
        tint = MaterialTheme.colorScheme.background
    )

    // Remove is last in the bar.
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = null,
        modifier = Modifier
            .size(buttonSize)
            .clip(CircleShape)
            .clickable(onClick = { onRemove() })
            .padding(5.dp),
        tint = MaterialTheme.colorScheme.background
    )

}
