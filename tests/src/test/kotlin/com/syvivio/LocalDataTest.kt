/*
 * Tests the local persistence of a fresh Program through its own data sources and repository. One
 * test writes a play through PlayRepository and reads its name, version, state and formation back
 * from PlayLocalDataSource. Another runs one write, sync and read sequence over six content kinds,
 * each described by a Kind that kinds builds, to pin how a synced row is compared by version with
 * the stored one. The last checks that a second SettingsLocalDataSourceImpl over a new key-value
 * storage returns the same installation id.
 */
package com.syvivio

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.data.sources.local.CategoryLocalDataSource
import com.syvivio.data.sources.local.ComboLocalDataSource
import com.syvivio.data.sources.local.FormationLocalDataSource
import com.syvivio.data.sources.local.PlayBookLocalDataSource
import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.data.sources.local.SettingsLocalDataSource
import com.syvivio.datasource.local.di.provideKeyValueStorage
import com.syvivio.datasource.local.settings.SettingsLocalDataSourceImpl
import com.syvivio.domain.Category
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Route
import com.syvivio.domain.State
import com.syvivio.domain.VersionedContent
import com.syvivio.domain.base.withVersion
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

/** The local database and key-value store. */
class LocalDataTest {
    @Test
    fun aPlayWrittenLocallyReadsBackWithItsVersionAndState() {
        Program().use { program ->
            runBlocking {
                // Only the team, state and version are given here, so the expected name "Dive" and
                // formation "Trips" come from Content.play's defaults, while version 3 and
                // State.Admin can only come from this write.
                val play = Content.play("t1", state = State.Admin).copy(version = 3)
                program.get<PlayRepository>().writePlayLocally(play)

                val stored = program.get<PlayLocalDataSource>().getPlay(play.id).first()!!
                assertEquals(listOf("Dive", 3, State.Admin, "Trips"), listOf(stored.name, stored.version, stored.state, stored.formation.name))
            }
        }
    }

    /** How one content kind is written, synced and read through its local data source. */
    private class Kind(
        val make: (id: String, name: String) -> VersionedContent,
        val write: suspend (VersionedContent) -> Unit,
        val sync: suspend (VersionedContent) -> Unit,
        val read: suspend (String) -> VersionedContent?,
    )

    /**
     * Each Kind keeps the id passed to make, so its write, sync and read all reach one row. Plays
     * are written through PlayRepository.writePlayLocally and the other kinds through their data
     * source's update call. Categories are read by a direct suspend call, the others by taking the
     * first value of a flow. The casts in each lambda hold only because it receives what its own
     * make built.
     */
    private fun kinds(program: Program): List<Kind> {
        val plays = program.get<PlayLocalDataSource>()
        val playBooks = program.get<PlayBookLocalDataSource>()
        val formations = program.get<FormationLocalDataSource>()
        val routes = program.get<RouteLocalDataSource>()
        val combos = program.get<ComboLocalDataSource>()
        val categories = program.get<CategoryLocalDataSource>()
        return listOf(
            Kind({ id, name -> Content.play("t1", name, id) }, { program.get<PlayRepository>().writePlayLocally(it as Play) },
                { plays.syncPlay(it as Play) }, { plays.getPlay(it).first() }),
            Kind({ id, name -> Content.playBook("t1", name, id) }, { playBooks.updatePlayBook(it as PlayBook) },
                { playBooks.syncPlayBook(it as PlayBook) }, { playBooks.getPlayBook(it).first() }),
            Kind({ id, name -> Content.formation("t1", name, id) }, { formations.updateFormation(it as Formation) },
                { formations.syncFormation(it as Formation) }, { formations.getFormation(it).first() }),
            Kind({ id, name -> Content.route("t1", name, id) }, { routes.updateRoute(it as Route) },
                { routes.syncRoute(it as Route) }, { routes.getRoute(it).first() }),
            Kind({ id, name -> Content.combo("t1", name, id) }, { combos.updateCombo(it as Combo) },
                { combos.syncCombo(it as Combo) }, { combos.getCombo(it).first() }),
            Kind({ id, name -> Content.category("t1", name, id) }, { categories.updateCategory(it as Category) },
                { categories.syncCategory(it as Category) }, { categories.getCategory(it) }),
        )
    }

    @Test
    fun theSyncUpsertKeepsANewerLocalRowAndTakesANewerIncomingOne() {
        Program().use { program ->
            runBlocking {
                for (kind in kinds(program)) {
                    // A fresh random id for each kind keeps every pass on a row no earlier pass or
                    // run has touched.
                    val id = randomUUID()
                    // Local version 5 is the baseline: the incoming version 4 is older and must be
                    // dropped, the later incoming version 6 is newer and must replace the row.
                    kind.write(kind.make(id, "mine").withVersion(5))
                    kind.sync(kind.make(id, "older").withVersion(4))
                    val kept = kind.read(id)
                    kind.sync(kind.make(id, "newer").withVersion(6))
                    val taken = kind.read(id)
                    // The names show which write won: kept must still be "mine" at 5 and taken
                    // "newer" at 6. The message names the class read so a failure shows the kind;
                    // if nothing was read it prints null.
                    assertEquals(listOf("mine", 5, "newer", 6), listOf(kept?.name, kept?.version, taken?.name, taken?.version), "for ${kept?.javaClass?.simpleName}")
                }
            }
        }
    }

    @Test
    fun settingsKeepTheInstallationIdAcrossANewSettingsInstance() {
        Program().use { program ->
            runBlocking {
                val id = program.get<SettingsLocalDataSource>().getInstallationUUID()

                // The second instance gets a new storage from provideKeyValueStorage() and its
                // other dependency from program.get(); the same id back means it was kept in the
                // storage and not only in the first instance.
                val again = SettingsLocalDataSourceImpl(provideKeyValueStorage(), program.get()).getInstallationUUID()
                assertEquals(id, again)
            }
        }
    }
}
