/*
 * Sends analytics events and user suggestions to a remote API after converting domain values into
 * transport objects. Each call runs inside wrapApiCall with the injected dispatcher, which
 * defaults to Dispatchers.Default, and the session manager, and that wrapper turns the API call's
 * outcome into an Answer.
 */
package com.syvivio.datasource.remote.analytics

import com.syvivio.data.sources.remote.AnalyticRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.AnalyticEvent
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class AnalyticRemoteDataSourceImpl(
    private val api: AnalyticApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : AnalyticRemoteDataSource {
    override suspend fun sendEvents(events: List<AnalyticEvent>): Answer<Boolean> {
        return wrapApiCall(dispatcher, sessionManager) {
            // All events are mapped first and then sent in one API call, whose Boolean result
            // becomes the Answer payload.
            api.sendEvents(events.map(::toDto))
        }
    }

    override suspend fun sendSuggestion(title: String, body: String, diagnostics: String?): Answer<Unit> {
        return wrapApiCall(dispatcher, sessionManager) {
            api.sendSuggestion(SuggestionDto(title = title, body = body, diagnostics = diagnostics))
            // The explicit Unit makes the block return Unit whatever sendSuggestion returns, which
            // matches Answer<Unit>.
            Unit
        }
    }

    /**
     * Most fields are copied as they are, but eventProperties is flattened: [("a",1),("b",2)]
     * becomes "a,1;b,2", and null stays null.
     */
    private fun toDto(event: AnalyticEvent): AnalyticEventDto = AnalyticEventDto(
        installationUUID = event.installationUUID,
        type = event.type,
        eventName = event.eventName,
        timestamp = event.timestamp,
        appVersion = event.appVersion,
        appId = event.appId,
        message = event.message,
        eventProperties = event.eventProperties?.joinToString(separator = ";") { pair -> "${(pair.first)},${pair.second}" },
        userId = event.userId,
        deviceOs = event.deviceOs,
        deviceOsVersion = event.deviceOsVersion,
        deviceBrand = event.deviceBrand,
        deviceModel = event.deviceModel,
        screenSize = event.screenSize,
        language = event.language,
        country = event.country,
        location = event.location,
        ipAddress = event.ipAddress,
        city = event.city,
        extras = event.extras,
        connectionType = event.connectionType,
    )
}
