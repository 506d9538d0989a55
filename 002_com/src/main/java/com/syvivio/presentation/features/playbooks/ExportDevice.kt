package com.syvivio.presentation.features.playbooks

import com.syvivio.SyvivioConfig
import com.syvivio.Platform

/**
 * The client device context gathered at failure time and included in the report diagnostics.
 */
data class ExportDevice(
    val platform: String,
    val os: String,
    val model: String,
    val appVersion: String,
    val build: String,
    /** Raw platform OS version; defaults to [os]. */
    val osVersion: String = os,
) {
    /**
     * Whether the "Save to Files…" handler should explain where the saved file appears — true on iOS only.
     */
    val explainsSaveToFiles: Boolean get() = platform == "iOS"

    /**
     * Maps raw platform names to display labels: "WASM" becomes "Web", "JVM" becomes "Desktop",
     * anything else passes through unchanged.
     */
    companion object {
        /**
         * Builds the device context from the live [Platform].
         */
        fun from(platform: Platform): ExportDevice = ExportDevice(
            platform = when (platform.name) {
                "WASM" -> "Web"
                "JVM" -> "Desktop"
                else -> platform.name
            },
            os = when (platform.name) {
                "WASM" -> platform.deviceOs
                "JVM" -> "${platform.deviceOs} ${platform.deviceOsVersion}"
                else -> platform.deviceOsVersion
            },
            model = platform.deviceModel?.takeIf { it.isNotBlank() } ?: "unknown",
            appVersion = SyvivioConfig.appVersionName,
            build = SyvivioConfig.appVersionCode.toString(),
            osVersion = platform.deviceOsVersion,
        )
    }
}
