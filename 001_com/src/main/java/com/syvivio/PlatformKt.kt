/*
 * Classifies platforms by exact, case-sensitive matches on name.
 */
@file:JvmName("PlatformKt")

package com.syvivio

val Platform.isMobile: Boolean
    get() = name == "Android" || name == "iOS"

fun Platform.supportsKeyboardShortcuts(): Boolean =
    name == "JVM" || name == "WASM"
