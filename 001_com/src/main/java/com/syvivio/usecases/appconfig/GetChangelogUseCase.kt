/*
 * Exposes the repository's changelog stream as a parameterless flow use case that emits lists of
 * changelog entries.
 */
package com.syvivio.usecases.appconfig

import com.syvivio.data.repositories.AppConfigRepository
import com.syvivio.domain.appconfig.ChangelogEntry
import com.syvivio.usecases.FlowUseCaseParamLess

class GetChangelogUseCase(
    private val repository: AppConfigRepository
) : FlowUseCaseParamLess<List<ChangelogEntry>>() {

    override suspend fun run() = repository.observeChangelog()
}
