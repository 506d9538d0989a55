@file:JvmName("GameplanSaveStatusKt")

package com.syvivio.presentation.features.playbooks

/** HTTP 413 payload-too-large status. */
internal const val GAMEPLAN_TOO_LARGE_HTTP_STATUS = 413

/**
 * Calm "saved on device, will upload later" copy for an offline edit that is kept on the device.
 */
internal const val GAMEPLAN_SAVED_ON_DEVICE_MESSAGE =
    "You're offline — the call sheet is saved on this device and will upload on the next team sync."

/** Short indicator label for [GameplanSaveStatus.SavedOnDeviceOnly]. */
internal const val GAMEPLAN_PENDING_ON_DEVICE_NOTE =
    "Saved on this device · will sync when you're online"

/** True when an edit is kept on the device and not yet on the server. */
val GameplanSaveStatus.isPendingOnDevice: Boolean
    get() = this == GameplanSaveStatus.SavedOnDeviceOnly

/**
 * Fixed copy to show for a save status. `null` when there is nothing to show.
 */
fun GameplanSaveStatus.snackbarMessage(): String? =
    when (this) {
        // Conflict gets no fixed copy here, so any message for it has to come from the caller;
        // Saved and Saving are routine states and show nothing.
        GameplanSaveStatus.Saved, GameplanSaveStatus.Saving, GameplanSaveStatus.Conflict -> null
        // An offline edit kept on the device gets calm copy rather than the failure text, since
        // nothing was lost.
        GameplanSaveStatus.SavedOnDeviceOnly -> GAMEPLAN_SAVED_ON_DEVICE_MESSAGE
        // Failed is the only status whose copy promises a retry on the next change.
        GameplanSaveStatus.Failed -> GAMEPLAN_SAVE_FAILURE_MESSAGE
        GameplanSaveStatus.TooLarge -> GAMEPLAN_TOO_LARGE_MESSAGE
        // The two rejection statuses report that the server's saved copy replaced the queued
        // edits.
        GameplanSaveStatus.Rejected -> GAMEPLAN_REJECTED_MESSAGE
        GameplanSaveStatus.RejectedTooLarge -> GAMEPLAN_REJECTED_TOO_LARGE_MESSAGE
    }

/** Fixed copy for a save that failed. */
internal const val GAMEPLAN_SAVE_FAILURE_MESSAGE =
    "Couldn't save the call sheet. It will be retried on your next change."

/**
 * Fixed copy for the size-refusal advisory (TooLarge).
 */
internal const val GAMEPLAN_TOO_LARGE_MESSAGE =
    "This call sheet is too large to save. Shorten some notes or remove sections, then try again."

/**
 * Fixed copy for queued offline changes the server refused (Rejected).
 */
internal const val GAMEPLAN_REJECTED_MESSAGE =
    "The server refused your offline changes to this call sheet, so its saved copy was restored."

/** Fixed copy for queued offline changes that were too large to save (RejectedTooLarge). */
internal const val GAMEPLAN_REJECTED_TOO_LARGE_MESSAGE =
    "Your offline changes were too large to save, so the server discarded them and restored its saved copy."
