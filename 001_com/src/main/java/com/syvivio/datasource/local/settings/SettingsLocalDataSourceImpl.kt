/*
 * Stores app preferences in a key-value Settings store and passes device and app details through
 * from Platform. Each preference is read with a default when its key is absent, so
 * clearLocalKeyValueStorage returns every stored flag and sort mode to those defaults. After a
 * clear, the next getInstallationUUID call generates and stores a new value. The Platform-backed
 * getters read nothing from storage and are unaffected by clearing.
 */
package com.syvivio.datasource.local.settings

import com.syvivio.Platform
import com.syvivio.data.sources.local.SettingsLocalDataSource
import com.syvivio.domain.SortMode
import com.syvivio.randomUUID
import com.russhwolf.settings.Settings

class SettingsLocalDataSourceImpl(
    private val storage: Settings,
    private val platform: Platform
) : SettingsLocalDataSource {

    /**
     * Defaults to true when the key was never written or has been removed by a clear.
     */
    override suspend fun isFirstUse(): Boolean {
        return storage.getBoolean("firstUse", true)
    }

    override suspend fun setIsFirstUse(value: Boolean) {
        storage.putBoolean("firstUse", value)
    }

    /**
     * Creates the identifier lazily: the first call generates one with randomUUID and saves it,
     * and later calls return the saved value until the store is cleared.
     */
    override suspend fun getInstallationUUID(): String {
        val current = storage.getStringOrNull("installationUUID")
        return if (current == null) {
            val newValue = randomUUID()
            setInstallationUUID(newValue)
            newValue
        } else {
            current
        }
    }

    private fun setInstallationUUID(value: String) {
        storage.putString("installationUUID", value)
    }

    override suspend fun clearLocalKeyValueStorage() {
        storage.clear()
    }

    /**
     * These getters return Platform values directly; nothing here is cached or written to storage.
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
     * Each sort mode is stored as the enum constant's name and read back with SortMode.valueOf,
     * falling back to NAME_ASC when the key is missing. A stored name that matches no constant
     * makes valueOf throw, so renaming a SortMode constant breaks reading values saved under the
     * old name.
     */
    override var playsSortMode: SortMode
        get() = storage.getStringOrNull("playsSortMode")?.let { SortMode.valueOf(it) } ?: SortMode.NAME_ASC
        set(value) = storage.putString("playsSortMode", value.name)

    override var combosSortMode: SortMode
        get() = storage.getStringOrNull("combosSortMode")?.let { SortMode.valueOf(it) } ?: SortMode.NAME_ASC
        set(value) = storage.putString("combosSortMode", value.name)

    override var playbooksSortMode: SortMode
        get() = storage.getStringOrNull("playbooksSortMode")?.let { SortMode.valueOf(it) } ?: SortMode.NAME_ASC
        set(value) = storage.putString("playbooksSortMode", value.name)

    override var formationsSortMode: SortMode
        get() = storage.getStringOrNull("formationsSortMode")?.let { SortMode.valueOf(it) } ?: SortMode.NAME_ASC
        set(value) = storage.putString("formationsSortMode", value.name)

    override var routesSortMode: SortMode
        get() = storage.getStringOrNull("routesSortMode")?.let { SortMode.valueOf(it) } ?: SortMode.NAME_ASC
        set(value) = storage.putString("routesSortMode", value.name)

    override fun isPlaygroundGridOn(): Boolean = storage.getBoolean("playgroundGridOn", false)

    override fun setPlaygroundGridOn(value: Boolean) = storage.putBoolean("playgroundGridOn", value)

    /**
     * Unlike the grid flag, the lock defaults to on when never set.
     */
    override fun isPlaygroundLockOn(): Boolean = storage.getBoolean("playgroundLockOn", true)

    override fun setPlaygroundLockOn(value: Boolean) = storage.putBoolean("playgroundLockOn", value)

    /**
     * The hint flags default to false, so each hint counts as unseen until its setter stores true.
     */
    override fun hasSeenEditorHintSetup(): Boolean = storage.getBoolean("hasSeenEditorHintSetup", false)
    override fun setHasSeenEditorHintSetup(value: Boolean) = storage.putBoolean("hasSeenEditorHintSetup", value)

    override fun hasSeenEditorHintRoutes(): Boolean = storage.getBoolean("hasSeenEditorHintRoutes", false)
    override fun setHasSeenEditorHintRoutes(value: Boolean) = storage.putBoolean("hasSeenEditorHintRoutes", value)

    override fun hasSeenEditorHintAnnotate(): Boolean = storage.getBoolean("hasSeenEditorHintAnnotate", false)
    override fun setHasSeenEditorHintAnnotate(value: Boolean) = storage.putBoolean("hasSeenEditorHintAnnotate", value)

    override fun hasSeenEditorHintPreview(): Boolean = storage.getBoolean("hasSeenEditorHintPreview", false)
    override fun setHasSeenEditorHintPreview(value: Boolean) = storage.putBoolean("hasSeenEditorHintPreview", value)
}
