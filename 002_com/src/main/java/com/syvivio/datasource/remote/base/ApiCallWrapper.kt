/*
 * Runs a remote call on the given dispatcher and turns its outcome into an Answer. A successful
 * result or a thrown exception becomes a RemoteAnswer, which mapToDomain then converts. Status
 * codes 401, 402, 426 and 503, and 403s carrying a paywall reason, instead notify the
 * SessionManager and return Answer.Handled directly; 409 version conflicts return Answer.Conflict.
 * asHttpException builds the HttpException these branches read from a Ktor response's status, body
 * text and reason header.
 */
package com.syvivio.datasource.remote.base

import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionManager
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

suspend fun <T> wrapApiCall(
    dispatcher: CoroutineDispatcher,
    sessionManager: SessionManager,
    apiCall: suspend () -> T
): Answer<T> {
    return withContext(dispatcher) {
        try {
            RemoteAnswer.Success(apiCall())
        } catch (e: Throwable) {
            // Cancellation is rethrown ahead of the catch-all so the coroutine still stops;
            // otherwise it would be reported as UnknownError.
            if (e is CancellationException) throw e
            when (e) {
                is IOException -> RemoteAnswer.NetworkError(e)
                is HttpException -> when (e.code) {
                    401 -> {
                        sessionManager.onUnauthorized()
                        // return@withContext skips mapToDomain, so these branches hand back a
                        // domain Answer as it is.
                        return@withContext Answer.Handled
                    }

                    402 -> {
                        sessionManager.onPaywallBlocked(e.body, canSubscribe = true, e.reason)
                        return@withContext Answer.Handled
                    }

                    // A 403 whose reason is not a paywall reason, such as a null reason, falls
                    // through to a plain Error that carries the body.
                    403 -> {
                        // First try to handle as a paywall error, since it has a dedicated reason.
                        if (e.reason in PaywallReason.all) {
                            sessionManager.onPaywallBlocked(e.body, canSubscribe = false, e.reason)
                            return@withContext Answer.Handled
                        }

                        RemoteAnswer.Error(e.code, e.body)
                    }

                    409 -> {
                        // Only a 409 with the reason versionConflict decodes the body. If decoding
                        // fails, the result is still a Conflict, with an empty list and the
                        // exception attached.
                        if (e.reason == "versionConflict") {
                            val conflicts = try {
                                Answer.Conflict(decodeVersionConflicts(e.body))
                            } catch (t: Exception) {
                                // We failed to decode the version conflict response.
                                Answer.Conflict(emptyList(), t)
                            }
                            return@withContext conflicts
                        }
                        RemoteAnswer.Error(e.code, e.body)
                    }

                    426 -> {
                        sessionManager.onUpdateRequired()
                        return@withContext Answer.Handled
                    }

                    503 -> {
                        sessionManager.onMaintenanceMode()
                        return@withContext Answer.Handled
                    }

                    else -> RemoteAnswer.Error(e.code, e.body)
                }

                else -> RemoteAnswer.UnknownError(e)
            }
        }.mapToDomain<T>()
    }
}

/**
 * Builds an [HttpException] from a Ktor [HttpResponse], reading both the body
 * text and the `X-SyviVio-Reason` header.
 */
suspend fun HttpResponse.asHttpException(): HttpException = HttpException(
    code = status.value,
    body = bodyAsText(),
    reason = headers["X-SyviVio-Reason"],
)
