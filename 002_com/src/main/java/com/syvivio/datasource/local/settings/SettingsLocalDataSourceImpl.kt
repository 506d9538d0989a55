/*
 * Keeps app preferences and identity in a key-value Settings store, and passes device and app
 * details through from Platform. Each stored value has a fixed string key and a default that is
 * returned when the key is absent, so a fresh or cleared store acts as a first launch. Sort modes
 * are saved as enum constant names, and wristband presets are saved as encoded strings keyed per
 * team. The installation ID is created on first read and reused after that.
 * clearLocalKeyValueStorage resets everything stored here at once.
 */
package com.syvivio.datasource.local.settings

import com.syvivio.Platform
import com.syvivio.data.sources.local.SettingsLocalDataSource
import com.syvivio.domain.SortMode
import com.syvivio.domain.WristbandPreset
import com.syvivio.randomUUID
import com.russhwolf.settings.Settings

/**
 * Implementation of [SettingsLocalDataSource] using a key-value settings store.
 *
 * This class uses the [Settings] interface to store primitive app configuration,
 * including onboarding flags, user identifiers, sorting preferences, and UI settings.
 */
class SettingsLocalDataSourceImpl(
    private val storage: Settings,
    private val platform: Platform
) : SettingsLocalDataSource {

    /**
     * Defaults to true when the key is absent, so a fresh install or a cleared store counts as
     * first use until setIsFirstUse(false) is called.
     */
    override suspend fun isFirstUse(): Boolean {
        return storage.getBoolean("firstUse", true)
    }
    override suspend fun setIsFirstUse(value: Boolean) { storage.putBoolean("firstUse", value) }

    /**
     * Creates the ID lazily: the first call finds no stored value, generates one with randomUUID,
     * stores it and returns it. Later calls return that same stored string until the store is
     * cleared.
     */
    override suspend fun getInstallationUUID(): String {
        var installationUUID: String? = storage.getStringOrNull("installationUUID")
        if (installationUUID == null) {
            installationUUID = randomUUID()
            setInstallationUUID(installationUUID)
        }
        return installationUUID
    }

    private fun setInstallationUUID(value: String) { storage.putString("installationUUID", value) }

    /**
     * Settings.clear removes every key in this store. Flags, sort modes and presets revert to
     * their defaults, and the next getInstallationUUID call generates and saves a new ID.
     */
    override suspend fun clearLocalKeyValueStorage() = storage.clear()

    /**
     * These getters are not persisted. Each call reads the current value from platform.
     */
    override fun getAppVersion(): String = platform.appVersion
    override fun getAppId(): String = platform.appId
    override fun getDeviceOs(): String = platform.deviceOs
    override fun getDeviceOsVersion(): String = platform.deviceOsVersion
    override fun getDeviceBrand(): String = platform.deviceBrand
    override fun getDeviceModel(): String = platform.deviceModel
    override fun getScreenSize(): String = platform.screenSize
    override fun getLanguage(): String = platform.language
    override fun getCountry(): String = platform.country
    override fun getLocation(): String = platform.location
    override fun getIpAddress(): String = platform.ipAddress
    override fun getCity(): String = platform.city
    override fun getConnectionType(): String = platform.connectionType

    /**
     * A missing key yields NAME_ASC. A stored name that no longer matches a SortMode constant
     * makes valueOf throw IllegalArgumentException. The combos, playbooks, formations and routes
     * getters follow the same pattern, each with its own key.
     */
    override fun getPlaysSortMode(): SortMode {
        val name = storage.getStringOrNull("playsSortMode")
        return if (name != null) {
            SortMode.valueOf(name)
        } else {
            SortMode.NAME_ASC
        }
    }

    /**
     * Stores the constant's name rather than its ordinal. Renaming a SortMode constant therefore
     * breaks reads of values saved under the old name.
     */
    override fun setPlaysSortMode(sortMode: SortMode) { 
        storage.putString("playsSortMode", sortMode.name) 
    }

    override fun getCombosSortMode(): SortMode {
        val name = storage.getStringOrNull("combosSortMode")
        return if (name != null) {
            SortMode.valueOf(name)
        } else {
            SortMode.NAME_ASC
        }
    }

    override fun setCombosSortMode(sortMode: SortMode) { 
        storage.putString("combosSortMode", sortMode.name)
    }

    override fun getPlaybooksSortMode(): SortMode {
        val name = storage.getStringOrNull("playbooksSortMode")
        return if (name != null) {
            SortMode.valueOf(name)
        } else {
            SortMode.NAME_ASC
        }
    }

    override fun setPlaybooksSortMode(sortMode: SortMode) { 
        storage.putString("playbooksSortMode", sortMode.name)
    }

    override fun getFormationsSortMode(): SortMode {
        val name = storage.getStringOrNull("formationsSortMode")
        return if (name != null) {
            SortMode.valueOf(name)
        } else {
            SortMode.NAME_ASC
        }
    }

    override fun setFormationsSortMode(sortMode: SortMode) { 
        storage.putString("formationsSortMode", sortMode.name)
    }

    override fun getRoutesSortMode(): SortMode {
        val name = storage.getStringOrNull("routesSortMode")
        return if (name != null) {
            SortMode.valueOf(name)
        } else {
            SortMode.NAME_ASC
        }
    }

    override fun setRoutesSortMode(sortMode: SortMode) { 
        storage.putString("routesSortMode", sortMode.name)
    }

    /**
     * The grid defaults to off when never set.
     */
    override fun isPlaygroundGridOn(): Boolean {
        return storage.getBoolean("playgroundGridOn", false) 
    }

    override fun setPlaygroundGridOn(value: Boolean) { 
        storage.putBoolean("playgroundGridOn", value) 
    }

    /**
     * Unlike the grid, the lock defaults to on when never set.
     */
    override fun isPlaygroundLockOn(): Boolean {
        return storage.getBoolean("playgroundLockOn", true) 
    }

    override fun setPlaygroundLockOn(value: Boolean) {
        storage.putBoolean("playgroundLockOn", value) 
    }

    /**
     * Each hint flag defaults to false, so its hint counts as unseen until the matching setter
     * stores true.
     */
    override fun hasSeenEditorHintSetup(): Boolean = storage.getBoolean("hasSeenEditorHintSetup", false)
    override fun setHasSeenEditorHintSetup(value: Boolean) = storage.putBoolean("hasSeenEditorHintSetup", value)

    override fun hasSeenEditorHintRoutes(): Boolean = storage.getBoolean("hasSeenEditorHintRoutes", false)
    override fun setHasSeenEditorHintRoutes(value: Boolean) = storage.putBoolean("hasSeenEditorHintRoutes", value)

    override fun hasSeenEditorHintAnnotate(): Boolean = storage.getBoolean("hasSeenEditorHintAnnotate", false)
    override fun setHasSeenEditorHintAnnotate(value: Boolean) = storage.putBoolean("hasSeenEditorHintAnnotate", value)

    override fun hasSeenEditorHintPreview(): Boolean = storage.getBoolean("hasSeenEditorHintPreview", false)
    override fun setHasSeenEditorHintPreview(value: Boolean) = storage.putBoolean("hasSeenEditorHintPreview", value)

    override fun hasSeenSaveToFilesHint(): Boolean = storage.getBoolean("hasSeenSaveToFilesHint", false)
    override fun setHasSeenSaveToFilesHint(value: Boolean) = storage.putBoolean("hasSeenSaveToFilesHint", value)

    /**
     * Returns null when this team has no stored preset. Otherwise the stored string is passed to
     * decodeWristbandPreset, which performs the parsing.
     */
    override fun getWristbandPreset(teamId: String): WristbandPreset? {
        val encoded: String? = storage.getStringOrNull(wristbandPresetKey(teamId))
        return if (encoded != null) {
            decodeWristbandPreset(encoded)
        } else {
            null
        }
    }

    /**
     * Overwrites any earlier preset for the same team. Presets for other teams stay untouched
     * because each team has its own key.
     */
    override fun setWristbandPreset(teamId: String, preset: WristbandPreset) {
        storage.putString(wristbandPresetKey(teamId), encodeWristbandPreset(preset))
    }

    /**
     * Builds one key per team. For example, teamId "abc" maps to "wristbandPreset.abc".
     */
    private fun wristbandPresetKey(teamId: String): String = "wristbandPreset.$teamId"
}
