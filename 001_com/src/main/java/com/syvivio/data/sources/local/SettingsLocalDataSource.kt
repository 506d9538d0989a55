/*
 * Brings local key-value settings and device facts behind one interface. The first-use flag,
 * installation UUID and clearing of local storage are suspend calls. App, device and locale
 * descriptors, per-list sort modes, playground toggles, hint flags and per-team wristband presets
 * are plain synchronous getters and setters. All descriptor getters return non-null Strings.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.SortMode
import com.syvivio.domain.WristbandPreset

interface SettingsLocalDataSource {

    suspend fun isFirstUse(): Boolean

    suspend fun setIsFirstUse(value: Boolean)

    /**
     * The return type is a non-null String, so every call must yield some id.
     */
    suspend fun getInstallationUUID(): String

    suspend fun clearLocalKeyValueStorage()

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
     * Each of the five lists (plays, combos, playbooks, formations, routes) keeps its own SortMode
     * getter and setter.
     */
    fun getPlaysSortMode(): SortMode
    fun setPlaysSortMode(sortMode: SortMode)

    fun getCombosSortMode(): SortMode
    fun setCombosSortMode(sortMode: SortMode)

    fun getPlaybooksSortMode(): SortMode
    fun setPlaybooksSortMode(sortMode: SortMode)

    fun getFormationsSortMode(): SortMode
    fun setFormationsSortMode(sortMode: SortMode)

    fun getRoutesSortMode(): SortMode
    fun setRoutesSortMode(sortMode: SortMode)

    fun isPlaygroundGridOn(): Boolean
    fun setPlaygroundGridOn(value: Boolean)

    fun isPlaygroundLockOn(): Boolean
    fun setPlaygroundLockOn(value: Boolean)

    fun hasSeenEditorHintSetup(): Boolean
    fun setHasSeenEditorHintSetup(value: Boolean)

    fun hasSeenEditorHintRoutes(): Boolean
    fun setHasSeenEditorHintRoutes(value: Boolean)

    fun hasSeenEditorHintAnnotate(): Boolean
    fun setHasSeenEditorHintAnnotate(value: Boolean)

    fun hasSeenEditorHintPreview(): Boolean
    fun setHasSeenEditorHintPreview(value: Boolean)

    fun hasSeenSaveToFilesHint(): Boolean
    fun setHasSeenSaveToFilesHint(value: Boolean)

    /**
     * Keyed by teamId. A read may return null when no preset is stored, but the setter accepts
     * only a non-null preset.
     */
    fun getWristbandPreset(teamId: String): WristbandPreset?
    fun setWristbandPreset(teamId: String, preset: WristbandPreset)
}
