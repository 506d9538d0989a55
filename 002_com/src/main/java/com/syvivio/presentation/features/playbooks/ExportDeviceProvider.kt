package com.syvivio.presentation.features.playbooks

import com.syvivio.getPlatform

/**
 * Provides the current [ExportDevice] to the failure UI. The default reads the live platform.
 */
fun interface ExportDeviceProvider {
    fun device(): ExportDevice

    /**
     * Each call to device() rebuilds the snapshot, so it reflects the platform at failure time
     * rather than at startup.
     */
    companion object {
        val current: ExportDeviceProvider = ExportDeviceProvider { ExportDevice.from(getPlatform()) }
    }
}
