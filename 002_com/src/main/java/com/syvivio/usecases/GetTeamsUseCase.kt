/*
 * Turns the user's mail stream into a stream of team answers. Each new mail value cancels the
 * previous team query, emits Loading, and then emits the repository results.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.extensions.filterVisible
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

class GetTeamsUseCase(
  private val repository: TeamRepository,
  private val userRepository: UserRepository
) : FlowAnswerUseCase<GetTeamsUseCase.Params, List<Team>>() {

  data class Params(val onlyVisible: Boolean)

  override suspend fun run(params: Params): Flow<Answer<List<Team>>> {
    return userRepository.userMailFlow.transformLatest {
      emitAll(flow {

        emit(Answer.Loading)

        // A null mail yields an empty success instead of querying the repository.
        if (it == null) {
          emit(Answer.Success(emptyList()))
          return@flow
        }

        emitAll(
          repository.getTeams(it).map {
            Answer.Success(if (params.onlyVisible) it.filterVisible() else it)
          }
        )
      })
    }.buffer(0)
  }
}
