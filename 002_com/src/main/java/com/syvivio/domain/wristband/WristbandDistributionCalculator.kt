package com.syvivio.domain.wristband

import com.syvivio.domain.FootballType
import com.syvivio.domain.Wristband
import com.syvivio.domain.WristbandPage
import kotlin.math.ceil

/**
 * Calcula a quantidade de páginas, colunas e linhas de jogadas de uma pulseira.
 *
 * 1. MÍNIMO DE PÁGINAS: Garante que a quantidade de páginas nunca exceda `maxPages`.
 * 2. DISTRIBUIÇÃO DE JOGADAS: As páginas de cada combinação ficam em ordem decrescente de capacidade.
 * 3. APROVEITAMENTO: Entre as combinações que comportam todas as jogadas, escolhe a de maior largura
 *    mínima de jogada e, em caso de empate, a de menor capacidade total.
 */
object WristbandDistributionCalculator {

    // Calcula distribuição ideal automaticamente baseado nas jogadas
    fun calculatePages(
        wristband: Wristband,
        footballType: FootballType,
        playCount: Int
    ): List<WristbandPage> {
        return if (wristband.distributionMode == Wristband.DistributionMode.AUTOMATIC || wristband.pages.isEmpty()) {
            if (wristband.includeDrawing) {
                // When no combination fits, the existing pages are kept unchanged.
                calculateBestDistribution(wristband, footballType, playCount) ?: wristband.pages
            } else {
                calculateDistributionWithoutDrawing(wristband, playCount)
            }
        } else {
            // Modo manual: só recalcula a grade de cada página, mantendo a quantidade de jogadas
            wristband.pages.map { page ->
                val single = calculateBestDistribution(
                    wristband.copy(maxPages = 1),
                    footballType,
                    page.plays
                )?.firstOrNull() ?: return@map page
                page.copy(
                    columns = single.columns,
                    rows = single.rows,
                    playWidth = single.playWidth,
                    totalHorizontalMargin = single.totalHorizontalMargin
                )
            }
        }
    }

    fun maxPlaysPerPage(wristband: Wristband, footballType: FootballType): Int {
        // This returns 0 when no grid fits the wristband.
        return bestDistributions(wristband, footballType).maxOfOrNull { it.columns * it.rows } ?: 0
    }

    fun resizePages(wristband: Wristband, pages: Int): List<WristbandPage> {
        // At least one page always remains.
        val count = pages.coerceAtLeast(1)
        val existing = wristband.pages
        return when {
            count > existing.size -> existing + List(count - existing.size) {
                // New pages copy the last existing page. When there are none, they start as a
                // single full-width cell.
                existing.lastOrNull() ?: WristbandPage(
                    columns = 1,
                    rows = 1,
                    playWidth = wristband.widthMillimeters.toFloat(),
                    plays = 1
                )
            }
            else -> existing.take(count)
        }
    }

    /**
     * An index outside the list leaves every page unchanged. Play counts are floored at 1.
     */
    fun updatePagePlays(wristband: Wristband, index: Int, plays: Int): List<WristbandPage> =
        wristband.pages.mapIndexed { i, p -> if (i == index) p.copy(plays = plays.coerceAtLeast(1)) else p }

    // Sem desenho: páginas de 2 colunas, com linhas de 2,5 mm conforme a altura da pulseira
    private fun calculateDistributionWithoutDrawing(wristband: Wristband, plays: Int): List<WristbandPage> {
        val totalWidth = wristband.widthMillimeters
        val totalHeight = wristband.heightMillimeters

        // Example: a height of 50 mm gives 20 rows of 2.5 mm per column, and never fewer than 1.
        val maxRowsPorColuna = (totalHeight / 2.5f)
            .toInt()
            .coerceAtLeast(1)

        var colunas = 1
        // This computes ceil(plays / rows) and keeps at least one column even for zero plays.
        // Example: 45 plays over 20 rows need 3 columns.
        while ((colunas * maxRowsPorColuna) < plays) {
            colunas++
        }
        val playsPorColuna = maxRowsPorColuna
        val colunasPorPagina = 2
        val linhasPorColuna = playsPorColuna
        // Columns are packed two per page and rounded up, so 3 columns become 2 pages. Every page
        // reports full capacity (2 × rows), not the remaining plays.
        val numPages = ceil(colunas / colunasPorPagina.toFloat()).toInt()

        return (0 until numPages).map {
            WristbandPage(
                columns = colunasPorPagina,
                rows = linhasPorColuna,
                playWidth = totalWidth / 2.0f,
                plays = colunasPorPagina * linhasPorColuna
            )
        }
    }

    // Com desenho: procura, da menor à maior quantidade de páginas permitida, a melhor combinação de grades
    private fun calculateBestDistribution(
        wristband: Wristband,
        footballType: FootballType,
        plays: Int
    ): List<WristbandPage>? {
        val minPages = when (wristband.optimizationMode) {
            Wristband.OptimizationMode.FEWER_PAGES -> 1
            else -> wristband.maxPages
        }
        // FEWER_PAGES tries every page count from 1 upward and returns the first count that fits.
        // Any other mode tries only maxPages. If maxPages is below 1 the range is empty and null
        // is returned.
        for (pageCount in minPages..wristband.maxPages) {
            val combinations = combinationsWithRepetition(bestDistributions(wristband, footballType), pageCount)

            var bestPages: List<WristbandPage>? = null
            var bestMinArea = 0f
            // This starts at the maximum so that the first fitting combination at a given minimum
            // width always wins the tie-break.
            var bestTotalPlays = Int.MAX_VALUE // Começamos com o total máximo (pior caso para pular)

            for (combination in combinations) {
                val totalPlays = combination.sumOf { it.columns * it.rows }

                // Combinations whose total capacity is below the requested plays are never
                // candidates.
                if (totalPlays >= plays) {
                    // 2. Achar o "lado" mais curto dentre todas as páginas da combinação atual
                    var currentMinArea = Float.MAX_VALUE
                    val newPages = mutableListOf<WristbandPage>()

                    for (page in combination) {
                        val pageArea = page.playWidth.toFloat()
                        if (pageArea < currentMinArea) {
                            currentMinArea = pageArea // O menor lado desta combinação!
                        }
                        newPages.add(
                            WristbandPage(
                                columns = page.columns,
                                rows = page.rows,
                                playWidth = page.playWidth,
                                totalHorizontalMargin = page.totalHorizontalMargin,
                                plays = page.columns * page.rows
                            )
                        )
                    }

                    // 3. Critério de Desempate
                    // Critério 1: A combinação tem o MAIOR lado mínimo? Ela ganha de qualquer jeito.
                    // Critério 2: Se os tamanhos mínimos forem IGUAIS, a combinação com MENOS jogadas (Total Plays menor) ganha!
                    if (currentMinArea > bestMinArea || (currentMinArea == bestMinArea && totalPlays < bestTotalPlays)) {
                        bestMinArea = currentMinArea
                        bestTotalPlays = totalPlays
                        bestPages = newPages
                    }
                }
            }
            // A smaller page count that fits returns immediately, even if more pages would give
            // wider cells.
            if (bestPages != null) return bestPages
        }
        return null
    }

    /**
     * Gera as grades de colunas e linhas possíveis para uma página,
     * ordenadas por capacidade e depois por margem horizontal total.
     */
    private fun bestDistributions(wristband: Wristband, footballType: FootballType): List<WristbandPage> {
        val fieldLeftPaddingMillimeters = maxOf(wristband.horizontalMargin, wristband.topCategoriesLegendWidth)
        val fieldRightPaddingMillimeters = maxOf(wristband.horizontalMargin, wristband.bottomCategoriesLegendWidth)
        val wristbandFieldWidthMillimeters = wristband.widthMillimeters - fieldLeftPaddingMillimeters - fieldRightPaddingMillimeters
        val wristbandFieldHeightMillimeters = wristband.heightMillimeters - wristband.verticalMargin * 2
        val minPlaySizeMillimeters = wristband.minPlaysWidth.coerceAtLeast(1)
        // Example: width 100 mm with 10 mm padding on each side leaves an 80 mm field. A minimum
        // play size of 10 mm then allows at most 8 columns. Both limits are floored at 1, so a
        // field narrower than one play still yields a single-cell grid.
        val maxColumns = (wristbandFieldWidthMillimeters / minPlaySizeMillimeters).coerceAtLeast(1)
        val maxRows = (wristbandFieldHeightMillimeters / minPlaySizeMillimeters).coerceAtLeast(1)
        val widthDividedByVisibleYards = footballType.fieldWidthYards / wristband.visibleYards
        val distributions = mutableListOf<WristbandPage>()
        for (columns in 1..maxColumns) {
            val playWidth = wristbandFieldWidthMillimeters.toFloat() / columns
            // Skipping cells narrower than the minimum keeps playWidth at or above
            // minPlaySizeMillimeters. The coerceIn on the next lines needs that, since its lower
            // bound must not exceed its upper bound.
            if (playWidth < minPlaySizeMillimeters) continue
            for (rows in 1..maxRows) {
                val sizeMillimeters = wristbandFieldHeightMillimeters.toFloat() / rows
                val adjustedPlaySizeMillimeters = (widthDividedByVisibleYards * sizeMillimeters)
                    .coerceIn(minPlaySizeMillimeters.toFloat(), playWidth)
                val currentRelation = adjustedPlaySizeMillimeters / sizeMillimeters
                // The clamp can raise the width above the field's proportion when cells are short.
                // Such grids are rejected here rather than distorted.
                if (currentRelation <= widthDividedByVisibleYards) {
                    val totalHorizontalMargin = (wristbandFieldWidthMillimeters - adjustedPlaySizeMillimeters * columns)
                    distributions.add(
                        WristbandPage(
                            columns = columns,
                            rows = rows,
                            playWidth = adjustedPlaySizeMillimeters,
                            totalHorizontalMargin = totalHorizontalMargin,
                            plays = columns * rows
                        )
                    )
                }
            }
        }
        // Smallest capacity first, then smallest horizontal margin. Callers that pick "the first"
        // or "the max" grid depend on this order.
        return distributions.sortedWith(
            compareBy<WristbandPage> { it.columns * it.rows }
                .thenBy { it.totalHorizontalMargin }
        )
    }

    private fun combinationsWithRepetition(list: List<WristbandPage>, depth: Int): List<List<WristbandPage>> {
        val result = mutableListOf<List<WristbandPage>>()
        generateCombinationsWithRepetition(list, depth, 0, mutableListOf(), result)
        return result
    }

    private fun generateCombinationsWithRepetition(
        list: List<WristbandPage>,
        depth: Int,
        start: Int,
        combination: MutableList<WristbandPage>,
        result: MutableList<List<WristbandPage>>
    ) {
        if (combination.size == depth) {
            // Each combination is stored with its pages in descending capacity order, so the
            // largest pages come first on the wristband.
            result.add(combination.toList().sortedByDescending { it.columns * it.rows })
            return
        }
        for (i in start until list.size) {
            combination.add(list[i])
            // Passing i rather than i + 1 lets the same grid repeat. Because indices never
            // decrease, each multiset of grids is produced exactly once.
            generateCombinationsWithRepetition(list, depth, i, combination, result)
            combination.removeAt(combination.size - 1)
        }
    }
}
