package com.syvivio

// ────────────────────────────────────────────────────────────
// 把所有字段拍平到一行，按字段前缀分组
// ────────────────────────────────────────────────────────────
data class SelectPlay(
    // ---------- p_ ----------
    val p_id: String,
    val p_teamId: String,
    val p_teamUnit: String,
    val p_name: String,
    val p_code: String?,
    val snap_yard: Long,
    val p_createdAt: Long,
    val p_updatedAt: Long,
    val p_state: String,
    val p_notesJson: String?,
    val p_description: String?,

    // ---------- f_ (必选) ----------
    val f_id: String,
    val f_teamId: String,
    val f_teamUnit: String,
    val f_name: String,
    val f_isTemplate: Boolean,
    val f_middleLine: Double,
    val f_createdAt: Long,
    val f_updatedAt: Long,
    val f_state: String,

    // ---------- pl_ (必选) ----------
    val pl_id: String,
    val pl_tag: String?,
    val pl_color: Long,
    val pl_routeColor: Long?,
    val pl_x: Double,
    val pl_y: Double,
    val pl_shape: String,

    // ---------- of_ (可空) ----------
    val of_id: String?,
    val of_teamId: String?,
    val of_teamUnit: String?,
    val of_name: String?,
    val of_isTemplate: Boolean?,
    val of_middleLine: Double?,
    val of_createdAt: Long?,
    val of_updatedAt: Long?,
    val of_state: String?,

    // ---------- opl_ (可空) ----------
    val opl_id: String?,
    val opl_tag: String?,
    val opl_color: Long?,
    val opl_routeColor: Long?,
    val opl_x: Double?,
    val opl_y: Double?,
    val opl_shape: String?,

    // ---------- pf_ (可空) ----------
    val pf_id: String?,
    val pf_color: Long?,
    val pf_x: Double?,
    val pf_y: Double?,
    val pf_route_steps: String?,
    val pf_route_end_type: String?,
    val pf_alt_route_steps: String?,
    val pf_alt_route_end_type: String?,

    // ---------- ln_ (可空) ----------
    val ln_id: String?,
    val ln_color: Long?,
    val ln_positions: String?,

    // ---------- sh_ (可空) ----------
    val sh_id: String?,
    val sh_type: String?,
    val sh_color: Long?,
    val sh_point_X: Double?,
    val sh_point_Y: Double?,
    val sh_radius: Double?,
    val sh_width: Double?,
    val sh_height: Double?,

    // ---------- c_ (可空) ----------
    val c_id: String?,
    val c_teamId: String?,
    val c_teamUnit: String?,
    val c_name: String?,
    val c_color: Long?,
    val c_index: Long?,
    val c_createdAt: Long?,
    val c_updatedAt: Long?,
    val c_state: String?,

    // ---------- r_ (可空) ----------
    val r_id: String?,
    val r_teamId: String?,
    val r_teamUnit: String?,
    val r_name: String?,
    val r_code: String?,
    val r_steps: String?,
    val r_endType: String?,
    val r_isUserRoute: Boolean?,
    val r_createdAt: Long?,
    val r_updatedAt: Long?,
    val r_state: String?,

    // ---------- ar_ (可空) ----------
    val ar_id: String?,
    val ar_teamId: String?,
    val ar_teamUnit: String?,
    val ar_name: String?,
    val ar_code: String?,
    val ar_steps: String?,
    val ar_endType: String?,
    val ar_isUserRoute: Boolean?,
    val ar_createdAt: Long?,
    val ar_updatedAt: Long?,
    val ar_state: String?,

    // ---------- mr_ (可空) ----------
    val mr_id: String?,
    val mr_teamId: String?,
    val mr_teamUnit: String?,
    val mr_name: String?,
    val mr_code: String?,
    val mr_steps: String?,
    val mr_endType: String?,
    val mr_isUserRoute: Boolean?,
    val mr_createdAt: Long?,
    val mr_updatedAt: Long?,
    val mr_state: String?
)
