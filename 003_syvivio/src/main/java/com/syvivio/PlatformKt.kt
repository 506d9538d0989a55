/*
 * Decides which UI features apply by exact match on the platform name.
 */
package com.syvivio

fun Platform.isMobile(): Boolean = name == "Android" || name == "iOS"

fun Platform.supportsKeyboardShortcuts(): Boolean = name == "JVM" || name == "WASM"

fun Platform.supportsShareSheet(): Boolean = name == "Android" || name == "iOS" || name == "WASM"
