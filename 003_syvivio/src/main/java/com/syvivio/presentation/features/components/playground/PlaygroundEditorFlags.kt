/*
 * Ten editor-mode and layout booleans bundled in one value. Data-class equality compares all ten,
 * and @Immutable lets Compose skip recomposition when an equal instance arrives.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.Immutable

@Immutable
data class PlaygroundEditorFlags(
    val isEditorMode: Boolean,
    val isRouteOnlyEditor: Boolean,
    val isFormationEditorMode: Boolean,
    val isComboEditorMode: Boolean,
    val isTablet: Boolean,
    val isDesktop: Boolean,
    val isWideLayout: Boolean,
    val reservesRail: Boolean,
    val reservesInspector: Boolean,
    val verticalStepTray: Boolean
)
