/*
 * Pairs an id with a gameplan string, the same shape as SelectPendingGameplans but a separate
 * type.
 */
package com.syvivio

data class SelectRejectedGameplans(
    val id:String,
    val gameplan:String
)
