package com.syvivio.presentation.components

/** Multi-select add/remove (OK toggle). With no selection the [focused] item seeds the
 *  base, so it stays in the result unless it is the toggled item. */
internal fun <T> toggledSelection(
    selection: List<T>,
    focused: T?,
    item: T,
    key: (T) -> String,
): List<T> {
    // Seeding from focus means the first toggle on another item yields two items, the focused one
    // and the toggled one.
    val base = selection.ifEmpty { listOfNotNull(focused) }
    val k = key(item)
    return if (base.any { key(it) == k }) base.filterNot { key(it) == k } else base + item
}

/** Contiguous range in the grid's [items] between the [anchor] and [item]. Empty when
 *  [item] isn't in the grid. A missing anchor degenerates to a single item. */
internal fun <T> rangeSelection(
    items: List<T>,
    anchor: T?,
    item: T,
    key: (T) -> String,
): List<T> {
    val end = items.indexOfFirst { key(it) == key(item) }
    if (end < 0) return emptyList()
    val anchorKey = anchor?.let(key)
    // An anchor missing from the grid falls back to end, giving a one-item range.
    val start = items.indexOfFirst { key(it) == anchorKey }.takeIf { it >= 0 } ?: end
    // Bounds are ordered so selecting backwards works; the subList is a view of items.
    return items.subList(minOf(start, end), maxOf(start, end) + 1)
}

/** Explicit selection members present in the grid, in grid order. */
internal fun <T> visibleSelection(items: List<T>, selection: List<T>, key: (T) -> String): List<T> {
    // Membership is by key, so duplicates in selection collapse.
    val selected = selection.mapTo(HashSet(), key)
    return items.filter { key(it) in selected }
}
