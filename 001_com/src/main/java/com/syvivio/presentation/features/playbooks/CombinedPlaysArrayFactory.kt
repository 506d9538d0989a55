/*
 * Builds an array of nulls with one slot for each of the given flows.
 */
package com.syvivio.presentation.features.playbooks

import kotlinx.coroutines.flow.Flow

class CombinedPlaysArrayFactory(private val flows: Array<Flow<*>>) : () -> Array<Any?> {
    override fun invoke(): Array<Any?> = arrayOfNulls<Any>(flows.size)
}
