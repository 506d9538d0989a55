/*
 * Returns the repository's flow of answers for the combo with the given id, without transforming
 * any emission.
 */
package com.syvivio.usecases.combos

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.domain.Combo
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.FlowAnswerUseCase
import kotlinx.coroutines.flow.Flow

class GetComboUseCase(
    private val repository: ComboRepository
) : FlowAnswerUseCase<String, Combo>() {

    override suspend fun run(id: String): Flow<Answer<Combo>> {
        return repository.getCombo(id)
    }
}
