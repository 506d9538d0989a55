package com.syvivio.presentation.theme

import androidx.compose.material3.Shapes

// Corner shapes handed to MaterialTheme by BaseTheme: the Material 3 defaults.
val shapes = Shapes()
