/*
 * Holds one result row carrying a nullable last_fetch number.
 */
package com.syvivio

public data class GetLastTeamFetch(
  public val last_fetch: Long?,
)
