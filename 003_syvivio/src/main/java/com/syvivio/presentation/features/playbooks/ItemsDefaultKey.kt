package com.syvivio.presentation.features.playbooks

// Default item key: no explicit key for any item.
internal object ItemsDefaultKey : (Any?) -> Any? {
    /**
     * Returning null for every item leaves no explicit key.
     */
    override fun invoke(original: Any?): Any? {
        return null
    }
}
