/*
 * Desktop file helpers: a Swing dialog that picks a directory, and a renamer that adds a counter
 * until the name is unused.
 */
@file:JvmName("PDFGeneratorKt")

package com.syvivio

import java.io.File
import javax.swing.JFileChooser

fun showSaveDialogJVM(): File? {
    val fileChooser = JFileChooser()
    fileChooser.fileSelectionMode = JFileChooser.DIRECTORIES_ONLY
    // Any result other than approve, including cancel, returns null.
    val result = fileChooser.showOpenDialog(null)
    return if (result == JFileChooser.APPROVE_OPTION) {
        val directory = fileChooser.selectedFile
        directory
    } else {
        null
    }
}

fun getUniqueFileName(file: File): File {
    var counter = 1
    var newFile = file
    while (newFile.exists()) {
        // Strips an existing " (n)" suffix, so for an existing "Plan (1).pdf" the loop tries "Plan
        // (1).pdf", then "Plan (2).pdf".
        val baseName = file.nameWithoutExtension.replace(Regex("\\s\\(\\d+\\)$"), "")
        val extension = file.extension
        newFile = File(file.parent, "$baseName ($counter).$extension")
        counter++
    }
    return newFile
}
