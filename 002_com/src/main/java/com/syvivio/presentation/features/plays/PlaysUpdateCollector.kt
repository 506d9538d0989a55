/*
 * Collects the answers of a plays save. It publishes each answer to the view model's save state.
 * Successes and conflicts are also passed to its saveConflicts tracker, with callbacks built from
 * the submitted plays and team.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.hasDeletions
import com.syvivio.domain.base.overwriteClaim
import com.syvivio.domain.base.withConflictVersions

import kotlinx.coroutines.flow.FlowCollector

internal class PlaysUpdateCollector(
    private val viewModel: PlaysViewModel,
    private val plays: List<Play>,
    private val teamId: String
) : FlowCollector<Answer<List<Play>>> {
    override suspend fun emit(value: Answer<List<Play>>) {
        // Every answer is published first, including Loading and failures, before any success or
        // conflict handling.
        viewModel._saveState.value = value
        if (value is Answer.Success) viewModel.saveConflicts.saved(value.data)
        if (value is Answer.Conflict) {
            viewModel.saveConflicts
                .offer(
                    value,
                    plays.size,
                    {
                        // Re-sends this team's plays with the conflict versions applied, passing
                        // whether the conflicts include deletions and their overwrite claim.
                        viewModel.updatePlays(
                            teamId, plays.withConflictVersions(value.conflicts),
                            value.conflicts.hasDeletions, value.conflicts.overwriteClaim
                        )
                    },
                    { viewModel.resolveConflicts(value) },
                    mine = plays
                )
        }
    }
}
