/*
 * Immutable set of field display settings: variant, field and content colors, yards behind, and
 * whether the grid is shown.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import com.syvivio.domain.themes.FieldVariant

@Immutable
internal data class PlaygroundFieldConfig(
    val variant: FieldVariant,
    val color: Color,
    val contentColor: Color,
    val yardsBehind: Int,
    val isGridOn: Boolean
)
