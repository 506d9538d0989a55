package com.syvivio.presentation.features.playbooks

// Default per-item function for lazy grid items: yields no value for any item.
public object DefaultItemKey : (Any?) -> Any? {
    /**
     * Returns null for every item, so no item gets a custom key.
     */
    override fun invoke(item: Any?): Nothing? = null
}
