/*
 * Flattens three prefixed field groups, t_, uht_ and u_, into one immutable value with generated
 * equals, hashCode and copy.
 */
package com.syvivio

/**
 * Only t_logo_url is nullable; every other field must be given non-null.
 */
data class SelectTeam(
    val t_id: String,
    val t_name: String,
    val t_logo_url: String?,
    val t_football_type: String,
    val t_created_at: Long,
    val t_updated_at: Long,
    val t_state: String,
    val uht_role: String,
    val uht_created_at: Long,
    val uht_updated_at: Long,
    val u_email: String,
    val u_name: String,
    val u_subscription_type: String,
    val u_subscription_expire_at: Long,
    val u_created_at: Long,
    val u_updated_at: Long,
    val u_state: String,
)
