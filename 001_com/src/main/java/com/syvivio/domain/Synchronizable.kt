/*
 * Requires a State plus created and updated times as LocalDateTime values, which carry no time
 * zone.
 */
package com.syvivio.domain

import kotlinx.datetime.LocalDateTime

interface Synchronizable {
    val state: State
    val createdAt: LocalDateTime
    val updatedAt: LocalDateTime
}
