/*
 * Adapts a key function of index and play to one taking only an index.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

class ItemsIndexedKeyLambda(
    private val key: (Int, Play) -> Any,
    private val items: List<Play>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
