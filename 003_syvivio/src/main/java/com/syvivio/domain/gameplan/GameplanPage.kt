/*
 * One numbered gameplan page, with its content frame and its blocks.
 */
package com.syvivio.domain.gameplan

data class GameplanPage(
    val number: Int,
    val contentFrame: GameplanRect,
    val blocks: List<GameplanBlock>,
)
