/*
 * Describes the desktop JVM host for the Platform interface. It copies the system properties into
 * a string-keyed map, then reads OS name, version and architecture with fallback text. It takes
 * the screen size from the default display mode of the local graphics environment. App version and
 * id come from SyvivioConfig, while the language, location and network fields stay empty strings.
 */
package com.syvivio

import java.awt.GraphicsDevice
import java.awt.GraphicsEnvironment
import java.util.Properties

class JVMPlatform : Platform {
    private val graphicsDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice
    private val properties = Properties().apply {
        System.getProperties().forEach { k, v -> this[k.toString()] = v.toString() }
    }

    override val name: String = "JVM"

    // Información de la App (desde SyvivioConfig)
    override val appVersion: String = SyvivioConfig.appVersionName
    override val appId: String = SyvivioConfig.appId

    // Información del dispositivo
    override val deviceOs: String = properties["os.name"]?.toString() ?: "Unknown desktop"
    override val deviceOsVersion: String = properties["os.version"]?.toString() ?: "Unknown desktop version"
    /**
     * deviceBrand reuses os.name, so it always equals deviceOs.
     */
    override val deviceBrand: String = properties["os.name"]?.toString() ?: "Unknown desktop"
    override val deviceModel: String = properties["os.arch"]?.toString() ?: "Unknown desktop"
    /**
     * Computed once at construction, so later display changes are not seen; a 1920 by 1080 mode
     * gives "1920x1080".
     */
    override val screenSize: String = "${graphicsDevice.displayMode.width}x${graphicsDevice.displayMode.height}"

    // Información de red (no disponible en JVM)
    override val language: String = ""
    override val country: String = ""
    override val location: String = ""
    override val city: String = ""
    override val ipAddress: String = ""
    override val connectionType: String = ""
}
