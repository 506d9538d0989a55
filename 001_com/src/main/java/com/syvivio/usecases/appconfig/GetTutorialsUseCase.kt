/*
 * Exposes the repository's tutorial stream as a parameterless flow use case that emits tutorial
 * lists.
 */
package com.syvivio.usecases.appconfig

import com.syvivio.data.repositories.AppConfigRepository
import com.syvivio.domain.appconfig.Tutorial
import com.syvivio.usecases.FlowUseCaseParamLess

class GetTutorialsUseCase(
    private val repository: AppConfigRepository
) : FlowUseCaseParamLess<List<Tutorial>>() {

    override suspend fun run() = repository.observeTutorials()
}
