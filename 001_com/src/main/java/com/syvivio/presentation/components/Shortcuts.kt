package com.syvivio.presentation.components

import com.syvivio.getPlatform
import com.syvivio.supportsKeyboardShortcuts

/**
 * Cross-platform shortcut label helper. Renders a user-visible prefix string
 * based on the host OS:
 *   - macOS: "⌘" (command symbol) — e.g. `search = "⌘F"`
 *   - everything else: "Ctrl" — e.g. `search = "Ctrl+F"`
 */
object Shortcuts {
    private val platform = getPlatform()
    /** Whether the host platform supports keyboard shortcuts. */
    val areKeyboardShortcutsEnabled: Boolean = platform.supportsKeyboardShortcuts()
    /**
     * Any OS name containing "mac" in any case counts as macOS.
     */
    private val isMac: Boolean = platform.deviceOs.contains("mac", ignoreCase = true)

    /** Command key chord: "⌘F" on macOS, "Ctrl+F" elsewhere. */
    fun cmd(key: String): String = if (isMac) "⌘$key" else "Ctrl+$key"

    /**
     * Getters rebuild the label string on each read.
     */
    val search: String get() = cmd("F")
    val toggleGrid: String get() = cmd("G")
    val undo: String get() = cmd("Z")
    /**
     * Redo does not follow the cmd pattern: macOS uses Command+Shift+Z, other platforms Ctrl+Y.
     */
    val redo: String get() = if (isMac) "⌘⇧Z" else "Ctrl+Y"
    val save: String get() = cmd("S")
    const val DESELECT: String = "Esc"
    const val NEXT_MODE: String = "Tab"
}
