/*
 * Clears the first-use flag in settings on the first run, then always reports success with Unit.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.base.Answer

class InitializeAppUseCase(private val settingsRepository: SettingsRepository): UseCaseParamLess<Unit>() {

    override suspend fun run(): Answer.Success<Unit> = Answer.Success(
        if(settingsRepository.isFirstUse()) {
            // Later runs skip this write.
            settingsRepository.setFirstUse(false)
            Unit
        } else {
            Unit
        },
    )

}
