/*
 * Holds one row with an id, a gameplan string, and a base version that may be null.
 */
package com.syvivio

data class SelectPendingGameplans(
    val id: String,
    val gameplan: String,
    val gameplan_base_version: Long?
)
