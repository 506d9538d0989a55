package com.syvivio.datasource.remote.appconfig

import com.syvivio.domain.appconfig.AppConfig
import com.syvivio.domain.appconfig.ChangelogEntry
import com.syvivio.domain.appconfig.Tutorial

/**
 * Maps the remote config DTO to the domain model, keeping list order; empty tutorial or changelog
 * lists stay empty.
 */
fun AppConfigDto.toBo(): AppConfig = AppConfig(
    tutorials = tutorials.map { it.toBo() },
    changelog = changelog.map { it.toBo() },
)

fun TutorialDto.toBo() = Tutorial(
    title = title,
    summary = summary,
    steps = steps,
)

/**
 * Copies version and date as raw strings, with no parsing or validation here.
 */
fun ChangelogEntryDto.toBo() = ChangelogEntry(
    version = version,
    date = date,
    highlights = highlights,
)
