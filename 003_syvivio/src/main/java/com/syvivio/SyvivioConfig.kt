/*
 * Holds constant build and app identity values; traceReads is the only mutable one.
 */
package com.syvivio

object SyvivioConfig {
    val flavor: String = "prod"
    val buildVariant: String = "release"
    val appVersionName: String = "2.1.0"
    val appVersionCode: Int = 25
    val appName: String = "Syvivio"
    val appId: String = "com.syvivio"
    val baseUrl: String = "https://www.playcaller.example"
    val apiBaseUrl: String = "https://api.playcaller.example"
    /**
     * Nothing in this object sets it, so it stays false.
     */
    var traceReads: Boolean = false
        private set
}
