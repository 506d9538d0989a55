/*
 * Passes the repository's teams sync state straight through to callers as a StateFlow.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.StateFlow

class GetTeamsSyncStateUseCase(
    private val repository: TeamRepository
) {
    val state: StateFlow<Answer<Int>?> = repository.teamsSyncState
}
