package com.syvivio.presentation.components

import com.syvivio.domain.gameplan.Gameplan

/** One setting on the call sheet: its label and how to read its value from a [Gameplan]. */
private class CallSheetSetting(val label: String, val read: (Gameplan) -> String)
