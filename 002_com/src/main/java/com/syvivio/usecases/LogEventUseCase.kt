/*
 * Builds an analytic event from the caller's parameters plus installation, device, locale, network
 * and user data read from the settings and user repositories, stamps it with the current time, and
 * hands it to the analytic repository. Callers either construct Params directly or use the
 * companion helpers, which fix the type to "event" and fill in the event name and properties.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.AnalyticRepository
import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.AnalyticEvent
import com.syvivio.domain.base.Answer
import kotlinx.datetime.Clock

class LogEventUseCase(
    private val repository: AnalyticRepository,
    private val userRepository: UserRepository,
    private val settingsRepository: SettingsRepository,
) : UseCase<LogEventUseCase.Params, Unit>() {

    /**
     * Returns Success once logEvent returns. The answer is not built from anything logEvent
     * reports, so a caller cannot see a logging failure through it.
     */
    override suspend fun run(params: Params): Answer.Success<Unit> {
        val event =
            AnalyticEvent(
                installationUUID = settingsRepository.getInstallationUUID(),
                type = params.type,
                eventName = params.eventName,
                timestamp = Clock.System.now().toEpochMilliseconds(),
                appVersion = settingsRepository.appVersion,
                appId = settingsRepository.appId,
                message = params.message,
                eventProperties = params.eventProperties,
                userId = userRepository.userMail,
                deviceOs = settingsRepository.deviceOs,
                deviceOsVersion = settingsRepository.deviceOsVersion,
                deviceBrand = settingsRepository.deviceBrand,
                deviceModel = settingsRepository.deviceModel,
                screenSize = settingsRepository.screenSize,
                language = settingsRepository.language,
                country = settingsRepository.country,
                location = settingsRepository.location,
                ipAddress = settingsRepository.ipAddress,
                city = settingsRepository.city,
                extras = params.extras,
                connectionType = settingsRepository.connectionType,
            )
        repository.logEvent(event)
        return Answer.Success(Unit)
    }

    /**
     * Null fields stay null in the event. eventProperties is a list of pairs, so it keeps the
     * caller's order and may hold the same key more than once.
     */
    data class Params(
        val type: String,
        val eventName: String,
        val message: String? = null,
        val eventProperties: List<Pair<String, String>>? = null,
        val extras: String? = null,
    )

    companion object {
        /**
         * For example, openScreenEvent("settings") gives type event, eventName open_screen and the
         * single property screen to settings.
         */
        fun openScreenEvent(screen: String) =
            Params(
                type = "event",
                eventName = "open_screen",
                message = null,
                eventProperties = listOf("screen" to screen),
                extras = null
            )

        fun regularEvent(eventName: String, eventParams: List<Pair<String, String>>? = null) =
            Params(
                type = "event",
                eventName = eventName,
                eventProperties = eventParams,
                message = null,
                extras = null,
            )
    }
}
