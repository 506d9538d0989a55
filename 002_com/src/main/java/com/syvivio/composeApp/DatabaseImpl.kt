/*
 * Implements Database over a single SqlDriver, building one query object per table from that same
 * driver, while SuspendingTransacterImpl supplies transaction handling. The nested Schema reports
 * version 25 and hands schema creation and upgrades to StepsJsonMigrator, wrapping each in an
 * asynchronous QueryResult. migrate splits an upgrade at each AfterVersion callback, so a callback
 * runs once the schema has reached the version just after its afterVersion.
 */
package com.syvivio.composeApp

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.syvivio.AnalyticTableQueries
import com.syvivio.CategoryTableQueries
import com.syvivio.ChangelogTableQueries
import com.syvivio.ComboTableQueries
import com.syvivio.Database
import com.syvivio.FormationTableQueries
import com.syvivio.PlayBookTableQueries
import com.syvivio.PlayTableQueries
import com.syvivio.PublicationEntityQueries
import com.syvivio.RouteTableQueries
import com.syvivio.TeamTableQueries
import com.syvivio.TutorialTableQueries
import com.syvivio.UserTableQueries

internal class DatabaseImpl(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver), Database {
  override val analyticTableQueries: AnalyticTableQueries = AnalyticTableQueries(driver)

  override val categoryTableQueries: CategoryTableQueries = CategoryTableQueries(driver)

  override val changelogTableQueries: ChangelogTableQueries = ChangelogTableQueries(driver)

  override val comboTableQueries: ComboTableQueries = ComboTableQueries(driver)

  override val formationTableQueries: FormationTableQueries = FormationTableQueries(driver)

  override val playBookTableQueries: PlayBookTableQueries = PlayBookTableQueries(driver)

  override val playTableQueries: PlayTableQueries = PlayTableQueries(driver)

  override val publicationEntityQueries: PublicationEntityQueries = PublicationEntityQueries(driver)

  override val routeTableQueries: RouteTableQueries = RouteTableQueries(driver)

  override val teamTableQueries: TeamTableQueries = TeamTableQueries(driver)

  override val tutorialTableQueries: TutorialTableQueries = TutorialTableQueries(driver)

  override val userTableQueries: UserTableQueries = UserTableQueries(driver)

  public object Schema : SqlSchema<QueryResult.AsyncValue<Unit>> {
    override val version: Long
      get() = 25

    // Creation, including any backfill, is left entirely to StepsJsonMigrator, and no AfterVersion
    // callbacks run here.
    override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
        com.syvivio.StepsJsonMigrator.createSchemaWithBackfill(driver)
      }

    // Applies one contiguous version range; the returned async value does nothing until awaited,
    // which is why migrate awaits each call before going on.
    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
        com.syvivio.StepsJsonMigrator.migrateWithBackfill(oldVersion = oldVersion,
                            newVersion = newVersion, driver = driver)
      }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
        // For example, with oldVersion 20, newVersion 25 and callbacks at 19 and 22, the 19 is
        // filtered out. Migration runs 20 to 23, then the callback, then 23 to 25. A callback at
        // 25 would never run, because until excludes newVersion.
        var lastVersion = oldVersion
        // Migrate up to each callback's version in order, run the callback, then continue.
        callbacks.filter { it.afterVersion in oldVersion until newVersion }
          .sortedBy { it.afterVersion }
          .forEach { callback ->
            migrateInternal(driver, lastVersion, callback.afterVersion + 1).await()
            callback.block(driver)
            // The next range starts where this one ended, so no version step is applied twice.
            lastVersion = callback.afterVersion + 1
          }
        // Skipped when the last callback already brought the schema to newVersion, e.g. a callback
        // at 24 with newVersion 25.
        if (lastVersion < newVersion) {
          migrateInternal(driver, lastVersion, newVersion).await()
        }
      }
  }
}
