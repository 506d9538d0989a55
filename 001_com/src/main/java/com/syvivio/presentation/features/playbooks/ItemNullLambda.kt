package com.syvivio.presentation.features.playbooks

// Default item key/content type: none.
internal object ItemNullLambda : Function1<Any?, Any?> {
    /**
     * Returns null for any item, meaning no key or content type is given.
     */
    override fun invoke(it: Any?): Any? = null
}
