/*
 * Turns a user-typed name into a PDF file name for a gameplan or wristband export. Control
 * characters and characters reserved by common file systems become spaces, and runs of dots and
 * whitespace collapse. The result gets a prefix, a length cap and the ".pdf" extension.
 */
package com.syvivio.presentation.features.playbooks

private const val PDF_EXTENSION = ".pdf"
private const val MAX_FILE_NAME_LENGTH = 80
private const val GAMEPLAN_FILE_NAME_PREFIX = "Playcall"
private const val WRISTBAND_FILE_NAME_PREFIX = "Wristband"

private val invalidFileNameCharacters = setOf('<', '>', ':', '"', '/', '\\', '|', '?', '*')
private val repeatedDots = Regex("\\.{2,}")
private val repeatedWhitespace = Regex("\\s+")

fun gameplanPdfFileName(rawName: String): String =
    portablePdfFileName(rawName, GAMEPLAN_FILE_NAME_PREFIX)

fun wristbandPdfFileName(rawName: String): String =
    portablePdfFileName(rawName, WRISTBAND_FILE_NAME_PREFIX)

private fun portablePdfFileName(
    rawName: String,
    prefix: String,
): String {
    val sanitized = rawName
        .map { character ->
            if (character.isISOControl() || character in invalidFileNameCharacters) {
                ' '
            } else {
                character
            }
        }
        .joinToString("")
        .replace(repeatedDots, " ")
        .replace(repeatedWhitespace, " ")
        .trim { character -> character.isWhitespace() || character == '.' }
    // An empty or all-dot name still gives a usable result: for example, "..." becomes " ", is
    // trimmed to "", and ends as "Playcall.pdf".
    val portableStem = if (sanitized.isEmpty()) prefix else "$prefix-$sanitized"
    // The stem is cut to 76 characters so the full name with ".pdf" stays at or under 80. The
    // final trim removes any space or dot that the cut leaves at the end.
    val boundedStem = portableStem
        .take(MAX_FILE_NAME_LENGTH - PDF_EXTENSION.length)
        // Don't leave half of a surrogate pair after truncating.
        .let { stem -> if (stem.lastOrNull()?.isHighSurrogate() == true) stem.dropLast(1) else stem }
        .trimEnd { character -> character.isWhitespace() || character == '.' }
    return "$boundedStem$PDF_EXTENSION"
}
