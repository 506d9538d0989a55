package com.syvivio

import java.io.File

/**
 * Writes the export to a unique file named after [safeFileName] inside [folder].
 */
suspend fun saveWithDialogOutcome(
    write: (File) -> Unit,
    folder: File,
    safeFileName: String,
) {
    // The name is made unique first, so an existing file in the folder is not overwritten.
    write(folder.resolve(safeFileName).getUniqueFileName())
}
