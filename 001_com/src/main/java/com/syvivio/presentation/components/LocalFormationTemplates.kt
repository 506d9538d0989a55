/*
 * Shares formation templates with composables; reads return an empty list when no value is
 * provided.
 */
package com.syvivio.presentation.components

import androidx.compose.runtime.compositionLocalOf
import com.syvivio.domain.Formation

val LocalFormationTemplates = compositionLocalOf<List<Formation>> { emptyList() }
