/*
 * Stores the access token and the messaging token as strings in a Settings key-value store, each
 * under its own fixed key. Each getter returns null when its key is absent.
 */
package com.syvivio.datasource.local.auth

import com.syvivio.data.sources.local.AuthLocalDataSource
import com.russhwolf.settings.Settings
import com.russhwolf.settings.set

class AuthLocalDataSourceImpl(
    private val storage: Settings
) : AuthLocalDataSource {

    /**
     * Getter and setter must use the same key literal, or a saved token would read back as null.
     */
    override fun getAccessToken(): String? = storage.getStringOrNull("accessToken")

    // Passing null removes the stored key
    override fun setAccessToken(accessToken: String?) {
        storage["accessToken"] = accessToken
    }

    override fun getMessagingToken(): String? = storage.getStringOrNull("messagingToken")

    /**
     * Like setAccessToken, passing null removes the stored key.
     */
    override fun setMessagingToken(token: String?) {
        storage["messagingToken"] = token
    }
}
