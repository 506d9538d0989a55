package com.syvivio

/**
 * Build environment markers, app identity and backend endpoints.
 */
object SyvivioConfig {
    /**
     * Fixed values; the flavor and build variant do not change at runtime.
     */
    val flavor: String = "prod"
    val buildVariant: String = "release"

    // App identity
    val appVersionName: String = "2.2.0"
    /**
     * Integer build number, kept alongside the display version name.
     */
    val appVersionCode: Int = 26
    val appName: String = "Syvivio"
    val appId: String = "com.syvivio"

    // Backend endpoints
    val baseUrl: String = "https://www.sports-app.example"
    val apiBaseUrl: String = "https://api.sports-app.example"

    /** Whether reads are traced. */
    val traceReads: Boolean = false
}
