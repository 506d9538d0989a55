/*
 * Sealed interface exposing id, name and version; Route implements it.
 */
package com.syvivio.domain

sealed interface VersionedContent {
    val id: String
    val name: String
    val version: Int
}
