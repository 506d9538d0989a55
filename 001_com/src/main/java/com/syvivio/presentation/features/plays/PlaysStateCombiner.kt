/*
 * Merges two plays answers into one. It prefers any success, then loading, then the primary answer
 * as it stands.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer

class PlaysStateCombiner {

    fun combine(primary: Answer<List<Play>>, other: Answer<List<Play>>): Answer<List<Play>> {
        return when {
            // When both succeed, primary plays come first and other plays follow, with no
            // deduplication; for example, 2 and 3 plays give 5.
            primary is Answer.Success && other is Answer.Success -> Answer.Success(data = primary.data + other.data)
            primary is Answer.Success -> primary
            other is Answer.Success -> other
            else -> if (primary is Answer.Loading || other is Answer.Loading) {
                Answer.Loading
            } else {
                primary
            }
        }
    }
}
