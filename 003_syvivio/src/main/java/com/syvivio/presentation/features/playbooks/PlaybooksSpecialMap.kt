package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Emits the offense and defense playbook counts once the answer is a success, null otherwise
fun Flow<Answer<List<PlayBook>>>.specialMap(): Flow<Pair<Int, Int>?> = map { answer ->
    val list = (answer as? Answer.Success<List<PlayBook>>)?.data
    list?.let {
        // Playbooks of any other team unit are counted in neither total.
        val offense = it.count { it.teamUnit == TeamUnit.Offense }
        val defense = it.count { it.teamUnit == TeamUnit.Defense }
        // The first value is the offense count and the second is defense, so three offense and one
        // defense give (3, 1).
        offense to defense
    }
}
