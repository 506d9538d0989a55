/*
 * Returns offense and defense playbook counts as a pair only when both answers succeeded,
 * otherwise null.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer

suspend fun playbooksCountsByUnit(
    offense: Answer<List<PlayBook>>,
    defense: Answer<List<PlayBook>>
): Pair<Int, Int>? = if (offense is Answer.Success && defense is Answer.Success) {
    offense.data.size to defense.data.size
} else {
    null
}
