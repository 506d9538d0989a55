/*
 * Writes PDF bytes into a folder without overwriting an existing file.
 */
package com.syvivio

import java.io.File

internal fun writeGameplanPdf(folder: File, safeFileName: String, bytes: ByteArray) {
    val file = folder.resolve(safeFileName).getUniqueFileName()
    file.writeBytes(bytes)
}
