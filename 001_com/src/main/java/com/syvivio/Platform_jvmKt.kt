@file:JvmName("Platform_jvmKt")

package com.syvivio

import java.util.UUID

/**
 * Random version 4 UUID in its standard 36-character text form.
 */
fun randomUUID(): String {
    return UUID.randomUUID().toString()
}

/**
 * Builds a new JVMPlatform on every call rather than caching one.
 */
fun getPlatform(): Platform = JVMPlatform()
