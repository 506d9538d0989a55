package com.syvivio.data.sources.local

/**
 * Locally persisted tokens, exposed as mutable properties instead of suspend calls.
 */
interface AuthLocalDataSource {
    var accessToken: String
    var messagingToken: String
}
