/*
 * Exposes one formation, looked up by its id, as the repository's flow of Answer-wrapped results,
 * passed through without mapping or filtering.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.FormationRepository
import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.Flow

class GetFormationUseCase(private val repository: FormationRepository) : FlowAnswerUseCase<String, Formation>() {
    override suspend fun run(id: String): Flow<Answer<Formation>> = repository.getFormation(id)
}
