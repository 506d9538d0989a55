/*
 * Turns DAO rows for tutorials and changelog entries into domain objects, exposing each as a flow
 * and replacing both lists from an AppConfig. Rows keep list fields as JSON text and a sort_order
 * taken from the item's list position, and the mappers below convert each way with one Json
 * instance that ignores unknown keys.
 */
package com.syvivio.datasource.local.appconfig

import com.syvivio.data.sources.local.AppConfigLocalDataSource
import com.syvivio.domain.appconfig.AppConfig
import com.syvivio.domain.appconfig.ChangelogEntry
import com.syvivio.domain.appconfig.Tutorial
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import migrations.ChangelogTable
import migrations.TutorialTable

class AppConfigLocalDataSourceImpl(
    private val dao: AppConfigDao,
) : AppConfigLocalDataSource {

    /**
     * Each DAO emission is remapped in full, so JSON decoding runs again for every row on every
     * update.
     */
    override fun observeTutorials(): Flow<List<Tutorial>> =
        dao.getTutorials().map { it.map { row -> row.toBo() } }

    override fun observeChangelog(): Flow<List<ChangelogEntry>> =
        dao.getChangelog().map { it.map { row -> row.toBo() } }

    /**
     * Replaces tutorials first, then changelog, as two separate DAO calls; sort_order is the list
     * index, e.g. the third tutorial gets 2.
     */
    override suspend fun replaceAppConfig(appConfig: AppConfig) {
        dao.replaceTutorials(
            appConfig.tutorials.mapIndexed { index, tutorial ->
                tutorial.toRow(index)
            }
        )
        dao.replaceChangelog(
            appConfig.changelog.mapIndexed { index, entry ->
                entry.toRow(index)
            }
        )
    }
}

// ── Mappers ─────────────────────────────────────────────────────────────────

private val json = Json { ignoreUnknownKeys = true }

/**
 * Malformed steps JSON makes decodeFromString throw while the flow is being collected.
 */
fun TutorialTable.toBo() = Tutorial(
    title   = title,
    summary = summary,
    steps   = json.decodeFromString(steps),
)

fun Tutorial.toRow(index: Int) = TutorialTable(
    sort_order = index.toLong(),
    title      = title,
    summary    = summary,
    steps      = json.encodeToString(steps),
)

fun ChangelogTable.toBo() = ChangelogEntry(
    version    = version,
    date       = date,
    highlights = json.decodeFromString(highlights),
)

fun ChangelogEntry.toRow(index: Int) = ChangelogTable(
    sort_order    = index.toLong(),
    version       = version,
    date          = date,
    highlights    = json.encodeToString(highlights),
)
