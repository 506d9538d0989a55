/*
 * Keeps the tutorial and changelog tables readable as live lists and lets callers replace either
 * table's contents as a whole. Reads turn SQLDelight queries into flows that run the query again
 * on the given dispatcher whenever the table reports a change. Writes switch to the same
 * dispatcher and rewrite the whole table inside a transaction. Collectors of the read flows
 * therefore get the new set of rows after the commit, not a partly filled table.
 */
package com.syvivio.datasource.local.appconfig

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList

import com.syvivio.Database

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

import migrations.ChangelogTable
import migrations.TutorialTable

/**
 * The injected dispatcher runs both the list mapping of the read flows and the bodies of both
 * replace methods.
 */
class AppConfigDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher,
) {
    private val tutorialQueries = db.tutorialTableQueries
    private val changelogQueries = db.changelogTableQueries

    fun getTutorials(): Flow<List<TutorialTable>> {
        return tutorialQueries.getAll()
            .asFlow()
            .mapToList(dbDispatcher)
    }

    fun getChangelog(): Flow<List<ChangelogTable>> {
        return changelogQueries.getAll()
            .asFlow()
            .mapToList(dbDispatcher)
    }

    // Clears the table and inserts the given rows in one transaction
    suspend fun replaceTutorials(tutorials: List<TutorialTable>) = withContext(dbDispatcher) {
        tutorialQueries.transaction {
            // With an empty list, the table is left empty after the commit.
            tutorialQueries.deleteAll()
            tutorials.forEach { tutorial ->
                tutorialQueries.insert(
                    sort_order = tutorial.sort_order,
                    title = tutorial.title,
                    summary = tutorial.summary,
                    steps = tutorial.steps,
                )
            }
        }
    }

    // Clears the table and inserts the given rows in one transaction
    suspend fun replaceChangelog(entries: List<ChangelogTable>) = withContext(dbDispatcher) {
        changelogQueries.transaction {
            // The delete runs before the inserts, so rows from the previous set are never kept
            // alongside the new ones.
            changelogQueries.deleteAll()
            entries.forEach { entry ->
                changelogQueries.insert(
                    sort_order = entry.sort_order,
                    version = entry.version,
                    date = entry.date,
                    highlights = entry.highlights,
                )
            }
        }
    }
}
