/*
 * Returns a new array of nulls with one slot per flow each time it is invoked.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.Flow

class AnswerArrayFactory(
    private val flows: Array<Flow<*>>
) : () -> Array<Answer<*>?> {
    override fun invoke(): Array<Answer<*>?> {
        return arrayOfNulls(flows.size)
    }
}
