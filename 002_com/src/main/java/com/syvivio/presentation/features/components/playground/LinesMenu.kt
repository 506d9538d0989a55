/*
 * Draws a small action strip for a set of selected lines, with a colour button and a delete
 * button, placed next to the drawing canvas. The strip is a column to the left of the canvas when
 * the horizontal margin is wider than one item, and a row below the canvas otherwise. Its position
 * is worked out from its own measured size once it has been laid out. The colour button sets a
 * visibility flag that shows a colour picker dialog, which reports the chosen colour to
 * onColorChange. The delete button passes the whole line list to onRemove.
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
import com.syvivio.ScreenSizeInfo
import com.syvivio.domain.Line
import com.syvivio.domain.Team
import com.syvivio.getScreenSizeInfo

@Composable
fun LinesMenu(
    lines: List<Line>,
    team: Team,
    horizontalMargin: Dp,
    itemSize: Dp,
    canvasSize: IntSize,
    hasLateralMenu: Boolean,
    onColorChange: (Color) -> Unit,
    onRemove: (List<Line>) -> Unit,
    canvasYOffset: Float = 0f
) {
    // This flag is owned here and passed down as MutableState, so the colour icon can open the
    // dialog that this function draws.
    val isSelectColorDialogVisible = remember { mutableStateOf(false) }

    // The offset starts at the origin, so for the first frame the strip sits at the top-left until
    // onSizeChanged sets the real position.
    var offset by remember { mutableStateOf(Offset(0f, 0f)) }

    var menuSize by remember { mutableStateOf(IntSize.Zero) }

    // For example, a margin of 80dp with 48dp items gives a vertical column that fits inside the
    // left margin.
    val isVertical = horizontalMargin > itemSize

    val screenInfo: ScreenSizeInfo = getScreenSizeInfo(hasLateralMenu)

    val densityLocal = LocalDensity.current

    // Converted to pixels because the offsets below are in pixels, like the measured sizes.
    val horizontalMarginPx = with(densityLocal) { horizontalMargin.toPx() }

    Box(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .then(if (isVertical) Modifier.width(itemSize) else Modifier.height(itemSize))
                .offset { IntOffset(offset.x.toInt(), offset.y.toInt()) }
                .background(MaterialTheme.colorScheme.onBackground)
        ) {
            if (isVertical) {
                // The x value is the margin minus the strip width, so the strip's right edge meets
                // the canvas. With a 200px margin and a 120px strip, x is 80; with the canvas at
                // 100px and 800px tall and a 120px strip, y is 100 + 400 - 60 = 440.
                Column(
                    modifier = Modifier
                        .onSizeChanged { mSize ->
                            menuSize = mSize
                            // Left of the canvas, vertically centred on it
                            offset = Offset(
                                horizontalMarginPx - menuSize.width,
                                canvasYOffset + canvasSize.height / 2f - menuSize.height / 2f
                            )
                        }
                ) {
                    HorizontalMenuOptions(itemSize, isSelectColorDialogVisible, onRemove = { onRemove(lines) })
                }
            } else {
                // The x value centres the strip on the screen width rather than on the canvas, and
                // y places it right under the canvas bottom.
                Row(
                    modifier = Modifier
                        .onSizeChanged { mSize ->
                            menuSize = mSize
                            // Below the canvas, horizontally centred on the screen
                            offset = Offset(
                                screenInfo.wPX / 2f - menuSize.width / 2f,
                                canvasYOffset + canvasSize.height
                            )
                        }
                ) {
                    HorizontalMenuOptions(
                        itemSize, isSelectColorDialogVisible, onRemove = { onRemove(lines) }
                    )
                }
            }
        }
        // The dialog sits in the outer full-size Box, so the strip's offset does not move it.
        if (isSelectColorDialogVisible.value) {
            SelectColorDialog(
                teamId = team.id,
                title = "Select line color",
                initialColor = if (lines.all { it.color == lines.firstOrNull()?.color })
                        lines.first().color else Color.Gray,
                onDismiss = { isSelectColorDialogVisible.value = false },
                onEditComplete = { color ->
                    isSelectColorDialogVisible.value = false
                    onColorChange(color)
                }
            )
        }
    }
}

/**
 * Emits two icons with no container of its own, so the caller's Row or Column decides their
 * direction. Each icon is an itemSize square clipped to a circle. Padding comes after clickable,
 * so the glyph shrinks while the touch area stays full size. The background-colour tint contrasts
 * with the onBackground strip.
 */
@Composable
private fun HorizontalMenuOptions(itemSize: Dp, visibilityState: MutableState<Boolean>, onRemove: () -> Unit) {
    Icon(
        imageVector = Icons.Default.ColorLens,
        contentDescription = null,
        modifier = Modifier
            .size(itemSize)
            .clip(CircleShape)
            .clickable { visibilityState.value = true }
            .padding(5.dp),
        tint = MaterialTheme.colorScheme.background
    )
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
