package com.syvivio.presentation.features.playbooks

// Default item key: no key for any item.
object PlaybookNoKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
