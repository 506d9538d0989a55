package com.syvivio.datasource.local.auth

import com.syvivio.data.sources.local.AuthLocalDataSource
import com.russhwolf.settings.Settings
import com.russhwolf.settings.set

/**
 * Both tokens live in the given Settings under fixed keys, so another writer using the same keys
 * shares or overwrites these values.
 */
class AuthLocalDataSourceImpl(
    private val storage: Settings
) : AuthLocalDataSource {

    // Assigning null removes the stored key
    override var accessToken: String?
        get() = storage.getStringOrNull("accessToken")
        set(token) {
            storage["accessToken"] = token
        }

    /**
     * Like accessToken, assigning null removes the stored key.
     */
    override var messagingToken: String?
        get() = storage.getStringOrNull("messagingToken")
        set(token) {
            storage["messagingToken"] = token
        }
}
