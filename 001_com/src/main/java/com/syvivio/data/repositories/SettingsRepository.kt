/*
 * Exposes app settings, device and network details, list sort modes, playground toggles and editor
 * hint flags, each read or written straight through the local settings source with no caching or
 * checks of its own. Properties use getters that call the source on every access, so repeated
 * reads can return different values if the source changes. Only the first-use, installation ID and
 * storage-clearing calls are suspending; the rest run synchronously on the caller's thread.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.SettingsLocalDataSource
import com.syvivio.domain.SortMode

class SettingsRepository(
    private val local: SettingsLocalDataSource,
) {
    suspend fun isFirstUse(): Boolean = local.isFirstUse()

    suspend fun setFirstUse(value: Boolean) {
        local.setIsFirstUse(value)
    }

    /**
     * Read fresh from the source on each call; this class keeps no copy.
     */
    suspend fun getInstallationUUID(): String = local.getInstallationUUID()

    suspend fun clearLocalKeyValueStorage() {
        local.clearLocalKeyValueStorage()
    }

    /**
     * The device and network values below are read-only here; this class offers no way to set
     * them.
     */
    val appVersion: String get() = local.getAppVersion()

    val appId: String get() = local.getAppId()

    val deviceOs: String get() = local.getDeviceOs()

    val deviceOsVersion: String get() = local.getDeviceOsVersion()

    val deviceBrand: String get() = local.getDeviceBrand()

    val deviceModel: String get() = local.getDeviceModel()

    val screenSize: String get() = local.getScreenSize()

    val language: String get() = local.getLanguage()

    val country: String get() = local.getCountry()

    val location: String get() = local.getLocation()

    val ipAddress: String get() = local.getIpAddress()

    val city: String get() = local.getCity()

    val connectionType: String get() = local.getConnectionType()

    /**
     * Each of the five list kinds has its own sort-mode getter and setter pair on the source.
     */
    var playbooksSortMode: SortMode
        get() = local.getPlaybooksSortMode()
        set(value) {
            local.setPlaybooksSortMode(value)
        }

    var playsSortMode: SortMode
        get() = local.getPlaysSortMode()
        set(value) {
            local.setPlaysSortMode(value)
        }

    var combosSortMode: SortMode
        get() = local.getCombosSortMode()
        set(value) {
            local.setCombosSortMode(value)
        }

    var formationsSortMode: SortMode
        get() = local.getFormationsSortMode()
        set(value) {
            local.setFormationsSortMode(value)
        }

    var routesSortMode: SortMode
        get() = local.getRoutesSortMode()
        set(value) {
            local.setRoutesSortMode(value)
        }

    /**
     * Setting a toggle writes to the source at once; reading it afterwards asks the source again.
     */
    var isPlaygroundGridOn: Boolean
        get() = local.isPlaygroundGridOn()
        set(value) {
            local.setPlaygroundGridOn(value)
        }

    var isPlaygroundLockOn: Boolean
        get() = local.isPlaygroundLockOn()
        set(value) {
            local.setPlaygroundLockOn(value)
        }

    // Editor hint flags
    fun hasSeenEditorHintSetup(): Boolean = local.hasSeenEditorHintSetup()

    /**
     * Passing false writes false as given; nothing here blocks marking a hint unseen again.
     */
    fun setHasSeenEditorHintSetup(value: Boolean) {
        local.setHasSeenEditorHintSetup(value)
    }

    fun hasSeenEditorHintRoutes(): Boolean = local.hasSeenEditorHintRoutes()

    fun setHasSeenEditorHintRoutes(value: Boolean) {
        local.setHasSeenEditorHintRoutes(value)
    }

    fun hasSeenEditorHintAnnotate(): Boolean = local.hasSeenEditorHintAnnotate()

    fun setHasSeenEditorHintAnnotate(value: Boolean) {
        local.setHasSeenEditorHintAnnotate(value)
    }

    fun hasSeenEditorHintPreview(): Boolean = local.hasSeenEditorHintPreview()

    fun setHasSeenEditorHintPreview(value: Boolean) {
        local.setHasSeenEditorHintPreview(value)
    }
}
