/*
 * Lists the three schedule scopes the user can switch between, each carrying the text label and
 * outlined Material icon used to show it.
 */
package com.syvivio.presentation.features.schedule

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarViewMonth
import androidx.compose.material.icons.outlined.ViewDay
import androidx.compose.material.icons.outlined.ViewWeek
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Top-level temporal scope for the schedule view.
 */
enum class ScheduleViewMode(val label: String, val icon: ImageVector) {
    DAY("Day", Icons.Outlined.ViewDay),
    WEEK("Week", Icons.Outlined.ViewWeek),
    MONTH("Month", Icons.Outlined.CalendarViewMonth),
}
