/*
 * Holds one tutorial: its title, a summary and an ordered list of step texts.
 */
package com.syvivio.domain.appconfig

data class Tutorial(
    val title: String,
    val summary: String,
    val steps: List<String>,
)
