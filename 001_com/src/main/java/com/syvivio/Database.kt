/*
 * Declares the database facade, exposing one query object per table alongside suspending
 * transaction support. The companion supplies the asynchronous schema and builds instances from a
 * SqlDriver, both by delegating to the schema and newInstance extensions on Database's class.
 * Because of the invoke operator, Database(driver) reads like a constructor call.
 */
package com.syvivio

import app.cash.sqldelight.SuspendingTransacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.syvivio.composeApp.newInstance
import com.syvivio.composeApp.schema

public interface Database : SuspendingTransacter {
  public val analyticTableQueries: AnalyticTableQueries

  public val categoryTableQueries: CategoryTableQueries

  public val changelogTableQueries: ChangelogTableQueries

  public val comboTableQueries: ComboTableQueries

  public val formationTableQueries: FormationTableQueries

  public val playBookTableQueries: PlayBookTableQueries

  public val playTableQueries: PlayTableQueries

  public val publicationEntityQueries: PublicationEntityQueries

  public val routeTableQueries: RouteTableQueries

  public val teamTableQueries: TeamTableQueries

  public val tutorialTableQueries: TutorialTableQueries

  public val userTableQueries: UserTableQueries

  public companion object {
    public val Schema: SqlSchema<QueryResult.AsyncValue<Unit>>
      get() = Database::class.schema

    public operator fun invoke(driver: SqlDriver): Database = Database::class.newInstance(driver)
  }
}
