/*
 * Reads the play at each index, then always returns null as its content type.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

class ItemsIndexedTypeLambda(
    private val items: List<Play>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
