/*
 * Describes one navigation request: a target route plus back-stack options, all off by default.
 */
package com.syvivio.presentation.navigation

data class NavigationData(
  val route: String,
  val popUpTo: String? = null,
  val inclusive: Boolean = false,
  val launchSingleTop: Boolean = false,
  val popBackStack: Boolean = false,
  val clearBackStack: Boolean = false
)
