/*
 * Describes the running environment as strings (app identity, device, screen, locale, network and
 * location), so shared code can read them without platform checks.
 */
package com.syvivio

interface Platform {
    val name: String
    val appVersion: String
    val appId: String
    val deviceOs: String
    val deviceOsVersion: String
    val deviceBrand: String
    val deviceModel: String
    val screenSize: String
    val language: String
    val country: String
    val location: String
    val city: String
    val ipAddress: String
    val connectionType: String
}
