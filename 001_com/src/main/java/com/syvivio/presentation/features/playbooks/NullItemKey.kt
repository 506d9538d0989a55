package com.syvivio.presentation.features.playbooks

// Default grid item key: no explicit key for any item.
private object NullItemKey : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so no explicit key is assigned.
     */
    override fun invoke(it: Any?): Nothing? = null
}
