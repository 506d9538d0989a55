/*
 * Counts playbooks from both answers, optionally limited to one team unit. It returns the count of
 * Visible playbooks, the count of Admin playbooks and a fixed zero.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer

internal fun stateFilterCounts(
    offense: Answer<List<PlayBook>>,
    defense: Answer<List<PlayBook>>,
    side: TeamUnit?,
): Triple<Int, Int, Int> {
    val combined =
        if (offense is Answer.Success && defense is Answer.Success) {
            val all = offense.data + defense.data
            // For example, two Visible offense playbooks and one Admin defense playbook with a
            // null side give (2, 1, 0).
            if (side != null) {
                all.filter { it.teamUnit == side }
            } else {
                all
            }
        } else {
            emptyList()
        }
    return Triple(
        combined.count { it.state == State.Visible },
        combined.count { it.state == State.Admin },
        0,
    )
}
