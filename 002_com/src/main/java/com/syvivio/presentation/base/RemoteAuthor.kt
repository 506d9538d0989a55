/*
 * Holds an optional author name and an optional date-time, both nullable.
 */
package com.syvivio.presentation.base

import kotlinx.datetime.LocalDateTime

data class RemoteAuthor(val name: String?, val at: LocalDateTime?)
