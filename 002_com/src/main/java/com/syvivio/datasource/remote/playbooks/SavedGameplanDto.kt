package com.syvivio.datasource.remote.playbooks

/**
 * Resultado de guardar un GamePlan, con la versión resultante del libro y
 * si el guardado se fusionó ([isMerged]).
 */
data class SavedGameplanDto(
    val gameplan: GameplanDto,
    val version: Int?,
    val isMerged: Boolean = false,
)
