package com.syvivio.datasource.remote.di

import io.ktor.client.plugins.logging.Logger

/** Logger del cliente HTTP que descarta todos los mensajes. */
class HttpClientLogger : Logger {
    /**
     * Empty body: every log line the Ktor Logging plugin emits is dropped here.
     */
    override fun log(message: String) {}
}
