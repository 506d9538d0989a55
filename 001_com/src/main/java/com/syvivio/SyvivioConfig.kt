/*
 * Holds fixed build and app identity values: flavor, variant, version name and code, app name and
 * id, and the web and API base addresses.
 */
package com.syvivio

object SyvivioConfig {
    val flavor: String = "prod"
    val buildVariant: String = "release"
    val appVersionName: String = "2.0.1"
    val appVersionCode: Int = 24
    val appName: String = "Syvivio"
    val appId: String = "com.syvivio"
    val baseUrl: String = "https://www.sample-app.example"
    val apiBaseUrl: String = "https://api.sample-app.example"
}
