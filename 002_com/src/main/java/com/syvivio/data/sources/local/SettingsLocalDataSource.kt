/*
 * Declares the app's local settings. It exposes read-only app and device details, a first-use flag
 * and an installation id. Read-write members cover sort modes for each list screen, playground
 * grid and lock toggles, and one-time hint flags. A wristband preset is kept for each team. Only
 * the first-use, installation-id and storage-clearing calls suspend; the other members are plain
 * properties and blocking functions.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.SortMode
import com.syvivio.domain.WristbandPreset

interface SettingsLocalDataSource {
    suspend fun isFirstUse(): Boolean
    suspend fun setIsFirstUse(value: Boolean)
    /**
     * Returns a non-null id string for this installation.
     */
    suspend fun getInstallationUUID(): String
    suspend fun clearLocalKeyValueStorage()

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
    val ipAddress: String
    val city: String
    val connectionType: String

    /**
     * Each list screen keeps its own sort mode, so changing one leaves the others unchanged.
     */
    var playsSortMode: SortMode
    var combosSortMode: SortMode
    var playbooksSortMode: SortMode
    var formationsSortMode: SortMode
    var routesSortMode: SortMode

    var isPlaygroundGridOn: Boolean
    var isPlaygroundLockOn: Boolean

    /**
     * Each editor hint has its own getter and setter pair, so hints are tracked independently of
     * one another.
     */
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
     * Returns null when the team has no stored preset; setting one requires a non-null preset.
     */
    fun getWristbandPreset(teamId: String): WristbandPreset?
    fun setWristbandPreset(teamId: String, preset: WristbandPreset)
}
