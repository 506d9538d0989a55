/*
 * Shows categories in three sections, none, top and bottom, as one draggable grid and reports the
 * new top and bottom order. Local state holds the three lists with null entries as empty slots,
 * and the grid lays them out back to back, so a flat grid index maps to a list by subtracting the
 * earlier lists' sizes. Gestures from categoryDragInput go to dragMove, dragChange and dragStopped
 * or dragCanceled. A drag moves the category into the slot under the pointer, keeps every list's
 * length and calls onChange. A floating copy follows the pointer, and rotated labels on the left
 * mark the sections.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.ScreenSizeInfo
import com.syvivio.domain.Category
import com.syvivio.getPlatform
import com.syvivio.presentation.components.AutoSizeText
import com.syvivio.presentation.components.FontSizeRange
import com.syvivio.presentation.extensions.contrastColor

/**
 * The three input lists are only read on first composition, because the remember calls below have
 * no keys. onChange receives the top and bottom lists with empty slots removed; the none list is
 * never reported.
 */
@Composable
fun CategoriesDraggableLazyGrid(
    modifier: Modifier,
    screenSizeInfo: ScreenSizeInfo,
    noneCategories: List<Category>,
    topCategories: List<Category>,
    botCategories: List<Category>,
    onChange: (List<Category>, List<Category>) -> Unit,
) {
    // Typed Category? so that null entries can stand for empty cells that still take a grid index.
    var top by remember { mutableStateOf<List<Category?>>(topCategories) }
    var bot by remember { mutableStateOf<List<Category?>>(botCategories) }
    var none by remember { mutableStateOf<List<Category?>>(noneCategories) }
    // Flat index across none, top and bot, in that order, or null while no drag is running.
    var draggedItemIndex by remember { mutableStateOf<Int?>(null) }
    var dragOffsetY by remember { mutableStateOf(0f) }
    // Pointer position from the gesture detector, in the same coordinates as the grid; the
    // floating copy is drawn there.
    var dragPosition by remember { mutableStateOf<Offset?>(null) }
    val gridState = rememberLazyGridState()
    // Stays 1 until the LaunchedEffect below derives it from the card width.
    var colNum by remember { mutableStateOf(1) }

    val density = LocalDensity.current

    val wdp: Dp = screenSizeInfo.wDP
    // For example, an 800dp wide screen gives a 400dp card, and a 360dp screen gives a 360dp card.
    val cardWidth = if (wdp > 600.dp) wdp.value.toInt() / 2 else wdp.value.toInt()

    // Integer division. This is exact once cooking has padded each list to a multiple of colNum,
    // so the grid height and label lengths cover every row.
    val noneRows = none.size / colNum
    val topRows = top.size / colNum
    val botRows = bot.size / colNum
    val rowCount = noneRows + topRows + botRows
    val boxWidth = cardWidth / colNum
    val heightDp = 30.dp
    // Row height in pixels, used to adjust dragOffsetY when the dragged item changes slot.
    val boxHeightPx = with(density) { heightDp.roundToPx() }
    // Width of one vertical label column; the spacer in the Row reserves two of these.
    val textWidthDp = 20.dp

    // Drops the empty slots and pads the list with null slots up to a full row (or two rows
    // when the list would otherwise fit in a single row), leaving room to drop items.
    fun cookListFromPart0ToPart1(categ0: List<Category?>, cols: Int): List<Category?> {
        val nonNull = categ0.filterNotNull()
        // Worked cases with cols = 3. Five items give distance 1 and rowNum 2, so one null is
        // added for six slots. One item gives distance 2 and rowNum 1, so 2 + 3 nulls are added
        // for six slots. Zero items give six nulls. Distance is always between 1 and cols, so
        // every cooked list holds at least one null.
        val distanceToNewRow = if (nonNull.size % cols == 0) cols else cols - nonNull.size % cols
        val rowNum = (nonNull.size + distanceToNewRow) / cols
        return mutableListOf(*nonNull.toTypedArray(), *(Array<Category?>(distanceToNewRow +
                if (rowNum < 2) cols else 0) { null }))
    }

    // Re-packs all three lists with the current colNum. Nulls end up at the tail and each size
    // becomes a whole number of rows.
    fun cookListsOnLine1Change(){
        none = cookListFromPart0ToPart1(none, colNum)
        top = cookListFromPart0ToPart1(top, colNum)
        bot = cookListFromPart0ToPart1(bot, colNum)
    }

    // Hit-tests only the visible items, using their offsets and sizes. The bounds are inclusive,
    // so a point on a shared edge matches whichever item comes first. Returns null over gaps or
    // outside every item.
    fun getIndexForPosition(x: Float, y: Float): Int? {
        val layoutInfo = gridState.layoutInfo
        layoutInfo.visibleItemsInfo.forEach { item ->
            if (x >= item.offset.x && x <= item.offset.x + item.size.width &&
                y >= item.offset.y && y <= item.offset.y + item.size.height
            ) {
                return item.index
            }
        }
        return null
    }

    // Runs on first composition and whenever cardWidth changes. For example, a 360dp card gives 3
    // columns, a 400dp card gives 4, and anything under 100dp gives 1. The lists are then
    // re-cooked for the new column count.
    LaunchedEffect(cardWidth) {
        colNum = (cardWidth / 100).coerceAtLeast(1)
        cookListsOnLine1Change()
    }

    // On drop the lists are re-cooked, so nulls left inside a list by the drag move to its tail
    // and the padding is restored.
    fun dragStopped() {
        draggedItemIndex = null
        dragOffsetY = 0f
        dragPosition = null
        cookListsOnLine1Change()
    }

    // Unlike dragStopped, this keeps the arrangement exactly as the drag left it, including any
    // interior nulls.
    fun dragCanceled() {
        draggedItemIndex = null
        dragOffsetY = 0f
        dragPosition = null
    }

    // Drag start: takes the slot under the start point as the dragged one, which may be null or an
    // empty slot.
    fun dragMove(offset: Offset) {
        draggedItemIndex = getIndexForPosition(offset.x, offset.y)
        dragOffsetY = 0f
        dragPosition = offset
    }

    // Each pointer move lands here. When the pointer enters a different slot, the category is
    // moved there immediately and onChange fires.
    fun dragChange(position: Offset, dragAmount: Offset) {
        dragPosition = position

        // If the drag began outside every item, only the floating position is tracked.
        val oldDraggedItemIndex = draggedItemIndex ?: return
        dragOffsetY += dragAmount.y

        val newDraggedItemIndex = getIndexForPosition(
            position.x,
            position.y
        )
        // Nothing moves while the pointer stays in the same slot or sits over no item.
        if (newDraggedItemIndex == null || oldDraggedItemIndex == newDraggedItemIndex) return

        var removedItem: Category? = null
        when {
            // A flat grid index maps onto the three lists in the order none, top, bot, matching
            // the three itemsIndexed blocks. This mapping relies on null slots taking an index in
            // the grid; each draws an empty box.
            oldDraggedItemIndex < none.size -> {
                // Appending a null keeps the list's size unchanged. Because of this, the flat
                // index boundaries stay the same and newDraggedItemIndex still maps to the same
                // list and position below.
                val mutableList = none.toMutableList()
                // If the dragged slot is empty, removedItem is null. The null simply moves to the
                // end of its list and nothing is inserted.
                removedItem = mutableList.removeAt(oldDraggedItemIndex)
                mutableList.add(null)
                none = mutableList
            }

            oldDraggedItemIndex < none.size + top.size -> {
                val mutableList = top.toMutableList()
                removedItem = mutableList.removeAt(oldDraggedItemIndex - none.size)
                mutableList.add(null)
                top = mutableList
            }

            else -> {
                val mutableList = bot.toMutableList()
                removedItem = mutableList.removeAt(oldDraggedItemIndex - none.size - top.size)
                mutableList.add(null)
                bot = mutableList
            }
        }

        // Example: none = [A, B, null] and top = [C, null, null]. Dragging index 0 to index 4
        // first makes none [B, null, null]. Then A is inserted at top position 1, giving [C, A,
        // null, null], and the last null is removed, leaving [C, A, null].
        removedItem?.let { removed ->
            when {
                newDraggedItemIndex < none.size -> {
                    val mutableList = none.toMutableList()
                    mutableList.add(newDraggedItemIndex, removed)
                    // Removing the last null restores the list's original length. This needs the
                    // target list to hold at least one null, which cooking provides.
                    mutableList.removeAt(mutableList.indexOfLast { it == null })
                    none = mutableList
                }

                newDraggedItemIndex < none.size + top.size -> {
                    val mutableList = top.toMutableList()
                    mutableList.add(newDraggedItemIndex - none.size, removed)
                    mutableList.removeAt(mutableList.indexOfLast { it == null })
                    top = mutableList
                }

                else -> {
                    val mutableList = bot.toMutableList()
                    mutableList.add(newDraggedItemIndex - none.size - top.size, removed)
                    mutableList.removeAt(mutableList.indexOfLast { it == null })
                    bot = mutableList
                }
            }
        }

        // The dragged item now lives at the new index, so later moves are measured from there.
        draggedItemIndex = newDraggedItemIndex
        // Shifted by the index difference times the row height in pixels; dragOffsetY is reset to
        // 0 on start, stop and cancel.
        dragOffsetY -= (newDraggedItemIndex - oldDraggedItemIndex) * boxHeightPx

        // Fires on every slot change during a drag, not only when the drag ends.
        onChange(top.filterNotNull(), bot.filterNotNull())
    }

    // Devices reporting Android or iOS start a drag with a long press; all others start it with a
    // plain drag.
    val modifierMoveDrag = Modifier.categoryDragInput(
        getPlatform().deviceOs == "Android" || getPlatform().deviceOs == "iOS",
        { dragMove(it) },
        { dragStopped() },
        { dragCanceled() },
        { position, dragAmount -> dragChange(position, dragAmount) }
    )

    Box() {
        Row() {
            // Empty spacer two label columns wide and as tall as the grid; the section labels
            // drawn later in the outer Box sit over it.
            Box(
                Modifier
                    .height(heightDp * rowCount)
                    .width(textWidthDp * 2)
                
            )

            Box() {
                // The height is set to all rows, so the whole grid is laid out at once;
                // getIndexForPosition only sees visible items.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(colNum),
                    modifier = modifier
                        .height(heightDp * (rowCount))
                        .then(modifierMoveDrag),
                    state = gridState,
                ) {
                    // Null slots emit an empty box and still take an index, so the hidden-while-dragged
                    // test lines up with the flat index used by dragChange.
                    itemsIndexed(none) { index, category ->

                        val item = category ?: return@itemsIndexed Box(Modifier.height(heightDp))

                        // The matching cell is made transparent while dragged, because the
                        // floating copy below stands in for it.
                        Box(
                            modifier = Modifier
                                .height(heightDp)

                        ) {
                            Text(
                                text = item.name,
                                color = item.color?.contrastColor() ?: Color.Black,
                                modifier = Modifier
                                    .background(item.color ?: Color.White)
                                    .border(1.dp, Color.Black)
                                    .align(Alignment.Center)
                                    .fillMaxSize()
                                    .alpha(
                                        if (draggedItemIndex != null && draggedItemIndex == (index)) 0f else 1f
                                    ),
                            )

                        }
                    }

                    itemsIndexed(top) { index, category ->
                        val item = category ?: return@itemsIndexed Box(Modifier.height(heightDp))

                            Box(
                                modifier = Modifier
                                    .height(heightDp)
                            ){
                                Text(
                                    text = item.name,
                                    color = item.color?.contrastColor() ?: Color.Black,
                                    modifier = Modifier
                                        .background(item.color ?: Color.White)
                                        .border(1.dp, Color.Black)
                                        .align(Alignment.Center)
                                        .fillMaxSize()
                                        .alpha(
                                            if (draggedItemIndex != null && draggedItemIndex == (none.size + index)) 0f else 1f
                                        ),
                                )

                            }
                    }

                    itemsIndexed(bot) { index, category ->
                        val item = category ?: return@itemsIndexed Box(Modifier.height(heightDp))

                        Box(
                            modifier = Modifier
                                .height(heightDp)
                        ){
                            Text(
                                text = item.name,
                                color = item.color?.contrastColor() ?: Color.Black,
                                modifier = Modifier
                                    .background(item.color ?: Color.White)
                                    .border(1.dp, Color.Black)
                                    .align(Alignment.Center)
                                    .fillMaxSize()
                                    .alpha(
                                        if (draggedItemIndex != null && draggedItemIndex == (none.size + top.size + index)) 0f else 1f
                                    ),
                            )

                        }
                    }


                }
                // Drawn after the grid in the same Box, so it sits on top. It is looked up by the
                // same flat index mapping as dragChange, and an empty slot draws nothing.
                draggedItemIndex?.let { index ->
                    val item = when {
                        index < none.size -> none[index]
                        index < none.size + top.size -> top[index - none.size]
                        else -> bot[index - none.size - top.size]
                    } ?: return@let

                    // Uses the category colour, or white when it has none; the text colour comes
                    // from contrastColor.
                    val color = item.color ?: Color.White
                    // Positioned from dragPosition, converted from pixels to dp, and moved up by
                    // half the row height so the pointer sits at its vertical middle.
                    Box(
                        modifier = Modifier
                            .height(heightDp)
                            .width(boxWidth.dp)
                            .offset(
                                with(density) { (dragPosition?.x ?: 0f).toDp() } - with(density) { boxWidth.toDp() } / 2,
                                with(density) { (dragPosition?.y ?: 0f).toDp() } - heightDp / 2
                            )
                            .background(color),
                        contentAlignment = Alignment.Center
                    ) {
                        AutoSizeText(
                            text = item.name,
                            fontSizeRange = FontSizeRange(min = 10.sp, max = 16.sp),
                            modifier = Modifier.align(Alignment.Center),
                            color = color.contrastColor(),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
        }
        // Vertical section labels: each is laid out horizontally, rotated by -90 degrees and
        // shifted back so it lines up with the rows of its section.
        Text(
            text = "Show on",
            modifier = Modifier
                .size(heightDp * (rowCount) , textWidthDp)
                .offset(-(heightDp * rowCount / 2 - textWidthDp / 2), heightDp * rowCount / 2 - textWidthDp / 2)
                .graphicsLayer(rotationZ = -90f)
                .size(textWidthDp , heightDp * rowCount)
                .background(Color.Black),
            color = Color.White,
            textAlign = TextAlign.Center,
        )
        // Sits in the second label column (shifted by textWidthDp) and spans only the none rows.
        // For example, with two none rows the bar is 60dp long and is shifted 20dp across and down
        // before rotation.
        Text(
            text = "None",
            modifier = Modifier
                .size(heightDp * (noneRows), textWidthDp)
                .offset(-( heightDp * noneRows / 2 - textWidthDp / 2) + textWidthDp, heightDp * noneRows / 2 - textWidthDp / 2)
                .graphicsLayer(rotationZ = -90f)
                .size(textWidthDp , heightDp * noneRows)
                .background(Color.Black)
                .padding(vertical = 1.dp)
                .background(Color.LightGray),
            color = Color.Black,
            textAlign = TextAlign.Center,
        )
        // Same placement as the none label, moved down by the height of the none rows so it lines
        // up with the top section.
        Text(
            text = "Top",
            modifier = Modifier
                .size(heightDp * (topRows), textWidthDp)
                .offset(-( heightDp * topRows / 2 - textWidthDp / 2) + textWidthDp, heightDp * topRows / 2 - textWidthDp / 2 + heightDp * noneRows)
                .graphicsLayer(rotationZ = -90f)
                .size(textWidthDp , heightDp * topRows)
                .background(Color.Black)
                .padding(vertical = 1.dp)
                .background(Color.White),
            color = Color.Black,
            textAlign = TextAlign.Center,
        )
        // Moved down past the none and top rows so it spans only the bottom section.
        Text(
            text = "Bottom",
            modifier = Modifier
                .size(heightDp * (botRows), textWidthDp)
                .offset(-( heightDp * botRows / 2 - textWidthDp / 2) + textWidthDp, heightDp * botRows / 2 - textWidthDp / 2 + heightDp * (noneRows + topRows))
                .graphicsLayer(rotationZ = -90f)
                .size(textWidthDp , heightDp * botRows)
                .background(Color.Black)
                .padding(vertical = 1.dp)
                .background(Color.LightGray),
            color = Color.Black,
            textAlign = TextAlign.Center,
        )

    }

}

/**
 * Category drag input: a long press starts the drag on touch screens, a plain drag elsewhere.
 * [onDrag] gets the pointer position and the movement since the last event.
 */
private fun Modifier.categoryDragInput(
    longPress: Boolean,
    onStart: (Offset) -> Unit,
    onEnd: () -> Unit,
    onCancel: () -> Unit,
    onDrag: (Offset, Offset) -> Unit,
): Modifier = pointerInput(longPress) {
    // pointerInput is keyed on longPress, so the detector restarts if the platform choice changes.
    if (longPress) {
        detectDragGesturesAfterLongPress(onStart, onEnd, onCancel) { change, dragAmount ->
            change.consume()
            // Each change is consumed before forwarding, so other pointer handlers see it as
            // already used.
            onDrag(change.position, dragAmount)
        }
    } else {
        detectDragGestures(onStart, onEnd, onCancel) { change, dragAmount ->
            change.consume()
            onDrag(change.position, dragAmount)
        }
    }
}
