/*
 * Builds an analytics event from the caller's params plus app, device, locale, location, network
 * and user details, and hands it to the analytic repository. The app, device, locale, location and
 * network details come from the settings repository, and the user's mail comes from the user
 * repository. Callers usually build Params through the companion helpers, which fix type to
 * "event". Each event is stamped with the current wall-clock time in epoch milliseconds, taken
 * when run executes.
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
    private val settingsRepository: SettingsRepository
) : UseCase<LogEventUseCase.Params, Unit>() {
    /**
     * Only type and eventName are required; message, eventProperties and extras default to null
     * and are copied into the event as given.
     */
    data class Params(
        val type: String,
        val eventName: String,
        val message: String? = null,
        val eventProperties: List<Pair<String, String>>? = null,
        val extras: String? = null
    )

    /**
     * The value from logEvent is not inspected, so run reports success once logEvent returns
     * without throwing. The repository properties are read during the call, so each event carries
     * whatever values they hold at that moment.
     */
    override suspend fun run(params: Params): Answer.Success<Unit> {
        repository.logEvent(
            AnalyticEvent(
                installationUUID = settingsRepository.getInstallationUUID(),
                type = params.type,
                eventName = params.eventName,
                eventDate = Clock.System.now().toEpochMilliseconds(),
                appVersion = settingsRepository.appVersion,
                appId = settingsRepository.appId,
                message = params.message,
                eventProperties = params.eventProperties,
                userMail = userRepository.userMail,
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
                connectionType = settingsRepository.connectionType
            )
        )
        return Answer.Loading.asSuccess(Unit)
    }

    companion object {
        /**
         * For example, openScreenEvent("home") yields type "event", eventName "open_screen" and
         * properties [("screen", "home")].
         */
        fun openScreenEvent(screen: String) = Params(
            type = "event",
            eventName = "open_screen",
            eventProperties = listOf("screen" to screen)
        )

        /**
         * eventParams is passed straight through as eventProperties, so leaving it out gives an
         * event with null properties rather than an empty list.
         */
        fun regularEvent(
            eventName: String,
            eventParams: List<Pair<String, String>>? = null
        ) = Params(
            type = "event",
            eventName = eventName,
            eventProperties = eventParams
        )
    }
}
