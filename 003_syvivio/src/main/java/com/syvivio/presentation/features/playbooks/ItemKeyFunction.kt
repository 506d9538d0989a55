package com.syvivio.presentation.features.playbooks

private class ItemKeyFunction(
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Always returns null, but still reads items[index], so an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        // No item is given a content type
        return null
    }
}
