package com.syvivio.presentation.features.playbooks

/**
 * Content type for an indexed item; always null.
 */
internal class ItemContentTypeLambda(
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * items[index] is still read, so an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = items[index].let { null }
}
