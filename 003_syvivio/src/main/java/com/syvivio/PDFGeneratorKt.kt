/*
 * Provides the collision-free file naming used when saving PDFs, and a desktop folder chooser.
 */
package com.syvivio

import java.io.File
import javax.swing.JFileChooser

internal const val GAMEPLAN_DETAIL_GREY = 0.25f

fun File.getUniqueFileName(): File {
    var newFile = this
    var counter = 1
    while (newFile.exists()) {
        val nameWithoutExtension =
            nameWithoutExtension.replace(Regex("\\s\\(\\d+\\)$"), "")
        val extension = extension
        newFile = File(parent, "$nameWithoutExtension ($counter).$extension")
        counter++
    }
    return newFile
}

// Lets the user pick a target folder; null if the dialog is cancelled.
fun showSaveDialogJVM(): File? {
    val chooser = JFileChooser()
    // Only directories can be chosen, so the returned File is the folder itself.
    chooser.fileSelectionMode = JFileChooser.DIRECTORIES_ONLY
    val result = chooser.showOpenDialog(null)
    return if (result == JFileChooser.APPROVE_OPTION) chooser.selectedFile else null
}
