/*
 * Exposes app settings, install identity, device and network details, per-list sort modes,
 * playground toggles, one-time hint flags and per-team wristband presets by forwarding every call
 * to a SettingsLocalDataSource. The repository holds no state of its own, so reads always reflect
 * whatever the local source currently returns. First-use, installation-ID and clear-storage calls
 * suspend, while the remaining members are plain synchronous calls or property accessors.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.SettingsLocalDataSource
import com.syvivio.domain.SortMode
import com.syvivio.domain.WristbandPreset

class SettingsRepository(
    private val local: SettingsLocalDataSource,
) {
    suspend fun isFirstUse(): Boolean = local.isFirstUse()
    suspend fun setFirstUse(value: Boolean) {
        local.setIsFirstUse(value)
    }

    suspend fun getInstallationUUID(): String = local.getInstallationUUID()

    /**
     * These custom getters call the local source on every access instead of caching, so two reads
     * can return different values if the underlying data changes between them.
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
     * Suspends like the first-use and installation-ID calls; the scope of what gets erased is
     * decided by the local source.
     */
    suspend fun clearLocalKeyValueStorage() {
        local.clearLocalKeyValueStorage()
    }

    /**
     * Each of the five sort-mode properties maps to its own getter and setter pair, so changing
     * one list's order leaves the other lists unchanged.
     */
    var playbooksSortMode: SortMode
        get() = local.getPlaybooksSortMode()
        set(mode) = local.setPlaybooksSortMode(mode)

    var playsSortMode: SortMode
        get() = local.getPlaysSortMode()
        set(mode) = local.setPlaysSortMode(mode)

    var combosSortMode: SortMode
        get() = local.getCombosSortMode()
        set(mode) = local.setCombosSortMode(mode)

    var formationsSortMode: SortMode
        get() = local.getFormationsSortMode()
        set(mode) = local.setFormationsSortMode(mode)

    var routesSortMode: SortMode
        get() = local.getRoutesSortMode()
        set(mode) = local.setRoutesSortMode(mode)


    var isPlaygroundGridOn: Boolean
        get() = local.isPlaygroundGridOn()
        set(value) = local.setPlaygroundGridOn(value)

    var isPlaygroundLockOn: Boolean
        get() = local.isPlaygroundLockOn()
        set(value) = local.setPlaygroundLockOn(value)

    fun hasSeenEditorHintSetup(): Boolean = local.hasSeenEditorHintSetup()
    fun setHasSeenEditorHintSetup(value: Boolean) = local.setHasSeenEditorHintSetup(value)

    fun hasSeenEditorHintRoutes(): Boolean = local.hasSeenEditorHintRoutes()
    fun setHasSeenEditorHintRoutes(value: Boolean) = local.setHasSeenEditorHintRoutes(value)

    fun hasSeenEditorHintAnnotate(): Boolean = local.hasSeenEditorHintAnnotate()
    fun setHasSeenEditorHintAnnotate(value: Boolean) = local.setHasSeenEditorHintAnnotate(value)

    fun hasSeenEditorHintPreview(): Boolean = local.hasSeenEditorHintPreview()
    fun setHasSeenEditorHintPreview(value: Boolean) = local.setHasSeenEditorHintPreview(value)

    fun hasSeenSaveToFilesHint(): Boolean = local.hasSeenSaveToFilesHint()
    fun setHasSeenSaveToFilesHint(value: Boolean) = local.setHasSeenSaveToFilesHint(value)

    /**
     * Returns null when the local source has no preset stored for this teamId.
     */
    fun getWristbandPreset(teamId: String): WristbandPreset? =
        local.getWristbandPreset(teamId)

    fun setWristbandPreset(teamId: String, preset: WristbandPreset) =
        local.setWristbandPreset(teamId, preset)

    /**
     * Resets only the four editor hints; the save-to-files hint keeps its current value.
     */
    fun resetEditorHints() {
        local.setHasSeenEditorHintSetup(false)
        local.setHasSeenEditorHintRoutes(false)
        local.setHasSeenEditorHintAnnotate(false)
        local.setHasSeenEditorHintPreview(false)
    }
}
