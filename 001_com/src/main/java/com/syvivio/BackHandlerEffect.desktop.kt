package com.syvivio

import androidx.compose.runtime.Composable

// No back handling on desktop.
@Composable
actual fun BackHandlerEffect(
    enabled: Boolean,
    onBack: () -> Unit,
) = Unit
