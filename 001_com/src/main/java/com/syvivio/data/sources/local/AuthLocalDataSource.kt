package com.syvivio.data.sources.local

/**
 * Locally persisted tokens, exposed as plain getters and setters instead of suspend calls.
 */
interface AuthLocalDataSource {
    fun getAccessToken(): String?
    fun setAccessToken(accessToken: String?)
    fun getMessagingToken(): String?
    fun setMessagingToken(token: String?)
}
