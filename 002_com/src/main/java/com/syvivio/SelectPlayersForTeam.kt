package com.syvivio

/**
 * Linha de resultado da consulta de jogadores de um time, com até três rotas (r, ar, mr).
 */
data class SelectPlayersForTeam(
    // === Jogada / jogador (pl) ===
    val play_id: String, val pl_id: String, val pl_tag: String?,
    val pl_color: Long, val pl_routeColor: Long?,
    val pl_x: Double, val pl_y: Double, val pl_shape: String,

    // === Rota (r) ===
    val r_id: String?, val r_teamId: String?, val r_teamUnit: String?,
    val r_name: String?, val r_code: String?, val r_steps: String?, val r_endType: String?,
    val r_isUserRoute: Boolean?, val r_createdAt: Long?, val r_updatedAt: Long?,
    val r_state: String?, val r_version: Long?,

    // === Rota (ar) ===
    val ar_id: String?, val ar_teamId: String?, val ar_teamUnit: String?,
    val ar_name: String?, val ar_code: String?, val ar_steps: String?, val ar_endType: String?,
    val ar_isUserRoute: Boolean?, val ar_createdAt: Long?, val ar_updatedAt: Long?,
    val ar_state: String?, val ar_version: Long?,

    // === Rota (mr) ===
    val mr_id: String?, val mr_teamId: String?, val mr_teamUnit: String?,
    val mr_name: String?, val mr_code: String?, val mr_steps: String?, val mr_endType: String?,
    val mr_isUserRoute: Boolean?, val mr_createdAt: Long?, val mr_updatedAt: Long?,
    val mr_state: String?, val mr_version: Long?,
)
