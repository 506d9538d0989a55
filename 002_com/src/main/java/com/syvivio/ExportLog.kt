package com.syvivio

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.datetime.Clock

/**
 * Last [CAPACITY] export-pipeline facts as plain `<timestamp> <message>` lines.
 *
 * Kept in memory only, for the lifetime of the process.
 */
object ExportLog {
    /** Keeps only the most recent [CAPACITY] lines. */
    private const val CAPACITY: Int = 200

    private val lines = MutableStateFlow<List<String>>(emptyList())

    fun record(message: String, cause: Throwable? = null) {
        val now = Clock.System.now()
        val line = buildString {
            append(now)
            append(' ')
            append(message)
            if (cause != null) {
                // The class and message, never a stack.
                append(" (")
                // Anonymous classes have no simple name and print as null.
                append(cause::class.simpleName)
                append(": ")
                append(cause.message)
                append(')')
            }
        }
        // Keeps the newest lines; with 200 stored, a new line drops the oldest. The update is
        // atomic, so concurrent records are not lost.
        lines.update { (it + line).takeLast(CAPACITY) }
    }

    /**
     * Returns a copy, so later records never change a list already handed out.
     */
    fun snapshot(): List<String> = lines.value.toList()
}
