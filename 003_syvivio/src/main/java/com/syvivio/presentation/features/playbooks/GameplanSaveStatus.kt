/*
 * Models the outcomes of saving a call sheet and maps each one to the snackbar text it needs.
 * Saved and Saving show nothing. Each other status has its own message, separating a device-only
 * save, a plain failure, an oversized sheet, and server rejection of offline edits with or without
 * size as the reason.
 */
package com.syvivio.presentation.features.playbooks

sealed interface GameplanSaveStatus {
    data object Saved : GameplanSaveStatus
    data object Saving : GameplanSaveStatus
    data object SavedOnDeviceOnly : GameplanSaveStatus
    data object Failed : GameplanSaveStatus
    data object TooLarge : GameplanSaveStatus
    data object Rejected : GameplanSaveStatus
    data object RejectedTooLarge : GameplanSaveStatus
}

/**
 * Standard HTTP status for a request body the server deems too large.
 */
const val GAMEPLAN_TOO_LARGE_HTTP_STATUS = 413

const val GAMEPLAN_SAVED_ON_DEVICE_MESSAGE =
    "You're offline — the call sheet is saved on this device " +
        "and will upload on the next team sync."

const val GAMEPLAN_SAVE_FAILURE_MESSAGE =
    "Couldn't save the call sheet. It will be retried on your next change."

const val GAMEPLAN_TOO_LARGE_MESSAGE =
    "This call sheet is too large to save. Shorten some notes or remove sections, then try again."

const val GAMEPLAN_REJECTED_MESSAGE =
    "The server refused your offline changes to this call sheet, so its saved copy was restored."

const val GAMEPLAN_REJECTED_TOO_LARGE_MESSAGE =
    "Your offline changes were too large to save, so the server discarded them and restored its saved copy."

fun GameplanSaveStatus.snackbarMessage(): String? =
    when (this) {
        // Null means no snackbar. The exhaustive when makes any new status choose a message or
        // null.
        GameplanSaveStatus.Saved,
        GameplanSaveStatus.Saving,
        -> null
        GameplanSaveStatus.SavedOnDeviceOnly -> GAMEPLAN_SAVED_ON_DEVICE_MESSAGE
        GameplanSaveStatus.Failed -> GAMEPLAN_SAVE_FAILURE_MESSAGE
        GameplanSaveStatus.TooLarge -> GAMEPLAN_TOO_LARGE_MESSAGE
        GameplanSaveStatus.Rejected -> GAMEPLAN_REJECTED_MESSAGE
        GameplanSaveStatus.RejectedTooLarge -> GAMEPLAN_REJECTED_TOO_LARGE_MESSAGE
    }
