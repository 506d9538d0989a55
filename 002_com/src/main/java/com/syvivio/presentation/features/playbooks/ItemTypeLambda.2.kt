package com.syvivio.presentation.features.playbooks

class ItemTypeLambda(
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Always null. An index outside items still throws, because of the lookup.
     */
    override fun invoke(index: Int): Any? {
        // Items carry no content type; the lookup still checks the index.
        items[index]
        return null
    }
}
