/*
 * Enumerates record states; fromName matches names exactly and falls back to Visible for unknown
 * input.
 */
package com.syvivio.domain

enum class State {
    Visible,
    Admin,
    Bin,
    Removed,
    Archived;

    companion object {
        fun fromName(name: String): State = State.entries.find { it.name == name } ?: Visible
    }
}
