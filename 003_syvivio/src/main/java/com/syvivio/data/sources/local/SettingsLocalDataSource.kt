/*
 * Declares the app's local settings. The first-use flag, installation UUID and storage clearing
 * are suspending calls. Device, locale and network details are plain String getters. Sort modes,
 * playground toggles, editor-hint flags and per-team wristband presets are synchronous reads and
 * writes.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.SortMode
import com.syvivio.domain.WristbandPreset

interface SettingsLocalDataSource {

    suspend fun isFirstUse(): Boolean

    suspend fun setIsFirstUse(value: Boolean)

    suspend fun getInstallationUUID(): String

    suspend fun clearLocalKeyValueStorage()

    /**
     * These getters are not suspending, so callers can read them outside a coroutine.
     */
    fun getAppVersion(): String
    fun getAppId(): String
    fun getDeviceOs(): String
    fun getDeviceOsVersion(): String
    fun getDeviceBrand(): String
    fun getDeviceModel(): String
    fun getScreenSize(): String
    fun getLanguage(): String
    fun getCountry(): String
    fun getLocation(): String
    fun getIpAddress(): String
    fun getCity(): String
    fun getConnectionType(): String

    /**
     * Sort modes are mutable properties, each list screen keeping its own value.
     */
    var playsSortMode: SortMode
    var combosSortMode: SortMode
    var playbooksSortMode: SortMode
    var formationsSortMode: SortMode
    var routesSortMode: SortMode
    var isPlaygroundGridOn: Boolean
    var isPlaygroundLockOn: Boolean
    /**
     * Each editor hint has its own seen flag, read and written separately.
     */
    fun hasSeenEditorHintSetup(): Boolean
    fun setHasSeenEditorHintSetup(value: Boolean)
    fun hasSeenEditorHintRoutes(): Boolean
    fun setHasSeenEditorHintRoutes(value: Boolean)
    fun hasSeenEditorHintAnnotate(): Boolean
    fun setHasSeenEditorHintAnnotate(value: Boolean)
    fun hasSeenEditorHintPreview(): Boolean
    fun setHasSeenEditorHintPreview(value: Boolean)

    /**
     * Presets are keyed by team id, so each team reads and writes its own preset.
     */
    fun getWristbandPreset(teamId: String): WristbandPreset
    fun setWristbandPreset(teamId: String, preset: WristbandPreset)
}
