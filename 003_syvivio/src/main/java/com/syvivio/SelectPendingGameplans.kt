/*
 * Pairs an id with a gameplan string; data class equality compares both values.
 */
package com.syvivio

data class SelectPendingGameplans(
    val id:String,
    val gameplan: String
)
