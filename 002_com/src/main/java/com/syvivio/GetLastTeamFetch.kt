package com.syvivio

/** Time of the last team fetch and its cursor. */
data class GetLastTeamFetch(
    val last_fetch: Long?,
    val cursor: Long?,
)
