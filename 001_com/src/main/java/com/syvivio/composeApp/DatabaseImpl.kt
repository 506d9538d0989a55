/*
 * Builds the database object on one SqlDriver: each table's query class and the suspending
 * transacter get that same driver. The nested schema creates a fresh database or migrates an older
 * one, running any version callbacks between the migration steps.
 */
package com.syvivio.composeApp

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult.AsyncValue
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

/**
 * The query objects are created once, in the constructor, and are never reassigned.
 */
internal class DatabaseImpl(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver), Database {
  public override val analyticTableQueries: AnalyticTableQueries = AnalyticTableQueries(driver)

  public override val categoryTableQueries: CategoryTableQueries = CategoryTableQueries(driver)

  public override val changelogTableQueries: ChangelogTableQueries = ChangelogTableQueries(driver)

  public override val comboTableQueries: ComboTableQueries = ComboTableQueries(driver)

  public override val formationTableQueries: FormationTableQueries = FormationTableQueries(driver)

  public override val playBookTableQueries: PlayBookTableQueries = PlayBookTableQueries(driver)

  public override val playTableQueries: PlayTableQueries = PlayTableQueries(driver)

  public override val publicationEntityQueries: PublicationEntityQueries =
      PublicationEntityQueries(driver)

  public override val routeTableQueries: RouteTableQueries = RouteTableQueries(driver)

  public override val teamTableQueries: TeamTableQueries = TeamTableQueries(driver)

  public override val tutorialTableQueries: TutorialTableQueries = TutorialTableQueries(driver)

  public override val userTableQueries: UserTableQueries = UserTableQueries(driver)

  /**
   * Every result is wrapped in AsyncValue, so callers must await create and migrate before the
   * work runs to completion.
   */
  public object Schema : SqlSchema<AsyncValue<Unit>> {
    public override val version: Long
      get() = 17

    public override fun create(driver: SqlDriver): AsyncValue<Unit> = AsyncValue {
      createSchema(driver)
    }

    // Wraps a single old-to-new range in AsyncValue so migrate can await each range before running
    // the next callback.
    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): AsyncValue<Unit> = AsyncValue {
      migrateInternalStep(oldVersion, newVersion, driver)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): AsyncValue<Unit> = AsyncValue {
      // Tracks the version the schema has reached so far, and so where the next migration range
      // begins.
      var lastVersion = oldVersion
      // Only callbacks in the range oldVersion ≤ afterVersion < newVersion run, in ascending
      // order. With old 10, new 17 and callbacks at 12 and 15, this migrates 10→13, runs 12,
      // migrates 13→16, runs 15, then finishes 16→17.
      callbacks.filter { it.afterVersion >= oldVersion && it.afterVersion < newVersion }
          .sortedBy { it.afterVersion }
          .forEach { callback ->
            DatabaseImpl.Schema.migrateInternal(driver, lastVersion, callback.afterVersion + 1).await()
            // The callback sees the schema at afterVersion + 1, not at afterVersion.
            callback.block(driver)
            lastVersion = callback.afterVersion + 1
          }

      // Migrates the rest of the way when there are no callbacks or the last one ends below
      // newVersion.
      if (lastVersion < newVersion) {
        DatabaseImpl.Schema.migrateInternal(driver, lastVersion, newVersion).await()
      }
    }
  }
}
