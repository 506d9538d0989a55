package com.syvivio.presentation.features.playbooks

/**
 * The outcome of persisting one call-sheet edit.
 */
sealed interface GameplanSaveStatus {
    /** Persisted to the server. */
    data object Saved : GameplanSaveStatus

    /** A save is in flight. */
    data object Saving : GameplanSaveStatus

    /**
     * The save was refused because the sheet was changed elsewhere first.
     */
    data object Conflict : GameplanSaveStatus

    /**
     * Offline: the edit is kept on the device and uploads on the next sync. Not a failure, so no
     * "Couldn't save" copy is shown for it.
     */
    data object SavedOnDeviceOnly : GameplanSaveStatus

    /**
     * The save did not reach the server and could not be kept on the device for a later upload.
     * (Distinct from [SavedOnDeviceOnly], where the edit is kept on the device.)
     */
    data object Failed : GameplanSaveStatus

    /**
     * The call sheet is too large to save.
     */
    data object TooLarge : GameplanSaveStatus

    /**
     * Queued offline changes were refused by the server, so its saved copy was restored.
     */
    data object Rejected : GameplanSaveStatus

    /**
     * Queued offline changes were too large to save, so the server discarded them and its saved copy
     * was restored.
     */
    data object RejectedTooLarge : GameplanSaveStatus
}
