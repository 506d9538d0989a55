/*
 * fromName matches names exactly and case-sensitively, and returns Visible for null or any unknown
 * name.
 */
package com.syvivio.domain

enum class State {
    Visible,
    Admin,
    Bin,
    Removed;

    companion object {
        fun fromName(name: String?): State =
            State.entries.firstOrNull { it.name == name } ?: Visible
    }
}
