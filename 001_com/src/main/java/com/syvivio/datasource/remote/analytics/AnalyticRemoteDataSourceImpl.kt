/*
 * Sends analytic events and user suggestions to a remote API. Each call runs through wrapApiCall
 * with the injected dispatcher and session manager, and wrapApiCall produces the Answer result.
 * The dispatcher defaults to Dispatchers.Default unless one is passed in.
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
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) :
    AnalyticRemoteDataSource {

    override suspend fun sendEvents(events: List<AnalyticEvent>): Answer<Boolean> {
        return wrapApiCall(dispatcher, sessionManager) {
            // Each domain event is converted with toDto before the whole list goes to the API in a
            // single call.
            api.sendEvents(events.map { it.toDto() })
        }
    }

    override suspend fun sendSuggestion(title: String, body: String): Answer<Unit> {
        return wrapApiCall(dispatcher, sessionManager) {
            api.sendSuggestion(SuggestionDto(title = title, body = body))
        }
    }

    /**
     * Every field is copied as is, except eventProperties. Its pairs become "first,second" and are
     * joined with ";", so [(a,1),(b,2)] gives "a,1;b,2", and a null list stays null.
     */
    private fun AnalyticEvent.toDto(): AnalyticEventDto {
        return AnalyticEventDto(
            installationUUID = installationUUID,
            type = type,
            eventName = eventName,
            message = message,
            eventProperties = eventProperties?.joinToString(";") { "${it.first},${it.second}" },
            timestamp = timestamp,
            userId = userId,
            deviceOs = deviceOs,
            deviceOsVersion = deviceOsVersion,
            deviceBrand = deviceBrand,
            deviceModel = deviceModel,
            screenSize = screenSize,
            appVersion = appVersion,
            appId = appId,
            language = language,
            country = country,
            location = location,
            ipAddress = ipAddress,
            city = city,
            extras = extras,
            connectionType = connectionType
        )
    }
}
