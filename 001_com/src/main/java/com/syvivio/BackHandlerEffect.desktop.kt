package com.syvivio

import androidx.compose.runtime.Composable

// No back handling on desktop.
@Composable
fun BackHandlerEffect(
    enabled: Boolean,
    onBack: () -> Unit,
) = Unit
