/*
 * Holds a composable lambda that emits nothing when invoked.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.Composable

val configureWristbandScreenContent: @Composable () -> Unit = {}
