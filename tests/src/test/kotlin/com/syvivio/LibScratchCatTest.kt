package com.syvivio

import com.syvivio.data.sources.local.CategoryLocalDataSource
import com.syvivio.domain.Category
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.features.categories.CategoriesViewModel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.test.Test

class LibScratchCatTest {
    @Test
    fun repeat() {
        repeat(15) { round ->
            signedIn().use { program ->
                val teamId = program.createTeam()
                val categories = program.get<CategoriesViewModel>()
                val settled = CompletableDeferred<Unit>()
                categories.fetchTeamData(teamId) { settled.complete(Unit) }
                runBlocking { withTimeout(10_000) { settled.await() } }
                runBlocking { categories.categoriesState.first { it is Answer.Success } }
                categories.addCategory(Category(teamId = teamId, teamUnit = TeamUnit.Offense, name = "A", color = null, index = 0))
                val ok = runBlocking { withTimeoutOrNull(5_000) { categories.categoriesState.first { (it as? Answer.Success)?.data?.size == 1 } } }
                val db = runBlocking { program.get<CategoryLocalDataSource>().getCategories(teamId).first() }
                println("ROUND $round ok=${ok != null} db=${db.map { it.name }} state=${categories.categoriesState.value}")
            }
        }
    }
}
