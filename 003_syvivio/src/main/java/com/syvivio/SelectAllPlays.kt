/*
 * Holds one flat record that joins three column groups, marked by the prefixes p_, f_ and of_, as
 * a single immutable value.
 */
package com.syvivio

/**
 * Every of_ field is nullable, so that group can be wholly absent, while the f_ fields are always
 * set.
 */
data class SelectAllPlays(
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

    val f_id: String,
    val f_teamId: String,
    val f_teamUnit: String,
    val f_name: String,
    val f_isTemplate: Boolean,
    val f_middleLine: Double,
    val f_createdAt: Long,
    val f_updatedAt: Long,
    val f_state: String,

    val of_id: String?,
    val of_teamId: String?,
    val of_teamUnit: String?,
    val of_name: String?,
    val of_isTemplate: Boolean?,
    val of_middleLine: Double?,
    val of_createdAt: Long?,
    val of_updatedAt: Long?,
    val of_state: String?
)
