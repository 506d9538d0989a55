/*
 * Implements the remote authentication data source by forwarding each request to AuthApi inside
 * wrapApiCall, which is given the dispatcher and session manager and produces the Answer. Login,
 * sign-up code validation and closed-beta code validation keep only the token field of the
 * response, while the other calls return the API result unchanged.
 */
package com.syvivio.datasource.remote.auth

import com.syvivio.data.sources.remote.AuthRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class AuthRemoteDataSourceImpl(
  private val api: AuthApi,
  private val sessionManager: SessionManager,
  private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : AuthRemoteDataSource {

  override suspend fun login(
    email: String,
    password: String,
  ): Answer<String> {
    return wrapApiCall(dispatcher, sessionManager) {
      // Only the token string is kept from the login response, so the caller gets an
      // Answer<String> instead of the whole response.
      api.login(email, password).token
    }
  }

  override suspend fun requestSignUpCode(
    email: String,
    password: String,
  ): Answer<Boolean> {
    return wrapApiCall(dispatcher, sessionManager) {
      api.requestSignUpCode(email = email, password = password)
    }
  }

  override suspend fun validateSignUpCode(
    email: String,
    code: String,
  ): Answer<String> {
    return wrapApiCall(dispatcher, sessionManager) {
      api.validateSignUpCode(email, code).token
    }
  }

  override suspend fun requestRestorePasswordCode(
    email: String,
  ): Answer<Boolean> {
    return wrapApiCall(dispatcher, sessionManager) {
      api.requestRestorePasswordCode(email)
    }
  }

  override suspend fun validateRestorePasswordCode(
    email: String,
    password: String,
    code: String,
  ): Answer<Boolean> {
    return wrapApiCall(dispatcher, sessionManager) {
      // The new password travels with the code in the same request, and the result is a Boolean
      // rather than a token.
      api.validateRestorePasswordCode(email, password, code)
    }
  }

  override suspend fun validateCloseBetaCode(
    email: String,
    password: String,
    code: String,
  ): Answer<String> {
    return wrapApiCall(dispatcher, sessionManager) {
      api.validateCloseBetaCode(email, password, code).token
    }
  }

  override suspend fun sendMessagingToken(
    installationId: String,
    token: String,
  ): Answer<Unit> {
    return wrapApiCall(dispatcher, sessionManager) {
      api.sendMessagingToken(installationId, token)
    }
  }

  override suspend fun deleteMessagingToken(
    installationId: String,
  ): Answer<Unit> {
    return wrapApiCall(dispatcher, sessionManager) {
      // Deletion is keyed by installation id alone, so the token value is not needed here.
      api.deleteMessagingToken(installationId)
    }
  }
}
