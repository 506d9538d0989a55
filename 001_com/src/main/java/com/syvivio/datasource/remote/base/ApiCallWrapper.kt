/*
 * Runs a remote call on the given dispatcher and turns its outcome into a domain Answer. A result,
 * an IOException, an HttpException or any other throwable first becomes a RemoteAnswer case, which
 * mapToDomain then converts. HTTP codes 401, 402, 426 and 503, and a 403 with a known paywall
 * reason, notify the session manager and return Answer.Handled directly. asHttpException builds
 * the exception whose code, body and reason these branches read.
 */
package com.syvivio.datasource.remote.base

import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionManager
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

suspend fun <T> wrapApiCall(
    dispatcher: CoroutineDispatcher,
    sessionManager: SessionManager,
    apiCall: suspend () -> T,
) = withContext(dispatcher) {
    try {
        RemoteAnswer.Success(apiCall.invoke())
    } catch (exception: Throwable) {
        when (exception) {
            is IOException -> RemoteAnswer.NetworkError(exception)
            is HttpException -> when (exception.code) {
                401 -> {
                    sessionManager.onUnauthorized()
                    // Returning from withContext skips mapToDomain, so the caller gets Handled
                    // instead of an error.
                    return@withContext Answer.Handled
                }
                403 -> {
                    // Only paywall-related refusals are handed to the session manager
                    if (exception.reason in PaywallReason.all) {
                        // The false flag marks this 403 case apart from the 402 case, which passes
                        // true.
                        sessionManager.onPaywallBlocked(exception.body, false, exception.reason)
                        return@withContext Answer.Handled
                    }
                    // A 403 without a recognised reason stays an ordinary error.
                    RemoteAnswer.Error(exception.code, exception.body)
                }
                402 -> {
                    sessionManager.onPaywallBlocked(exception.body, true, exception.reason)
                    return@withContext Answer.Handled
                }
                426 -> {
                    sessionManager.onUpdateRequired()
                    return@withContext Answer.Handled
                }
                503 -> {
                    sessionManager.onMaintenanceMode()
                    return@withContext Answer.Handled
                }
                else -> RemoteAnswer.Error(exception.code, exception.body)
            }
            else -> RemoteAnswer.UnknownError(exception)
        }
    }.mapToDomain<T>()
}

/**
 * Suspends because bodyAsText reads the body; reason is null when the header is absent.
 */
suspend fun HttpResponse.asHttpException(): HttpException = HttpException(
    code = status.value,
    body = bodyAsText(),
    reason = headers[PaywallReason.HEADER],
)
