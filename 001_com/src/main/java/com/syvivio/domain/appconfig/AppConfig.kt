/*
 * Groups the tutorials and changelog entries that make up the app configuration.
 */
package com.syvivio.domain.appconfig

data class AppConfig(
    val tutorials: List<Tutorial>,
    val changelog: List<ChangelogEntry>,
)
