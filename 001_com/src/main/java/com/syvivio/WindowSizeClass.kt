/*
 * Three window width classes, ordered from smallest to largest.
 */
package com.syvivio

enum class WindowSizeClass {
    Compact,
    Medium,
    Expanded
}
