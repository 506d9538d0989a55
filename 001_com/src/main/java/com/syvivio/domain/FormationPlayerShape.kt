/*
 * Lists player shapes; next cycles through them, wrapping TRIANGLE to CIRCLE.
 */
package com.syvivio.domain

enum class FormationPlayerShape {
    CIRCLE,
    SQUARE,
    STAR,
    TRIANGLE;

    fun next(): FormationPlayerShape =
        entries[(ordinal + 1) % entries.size]
}
