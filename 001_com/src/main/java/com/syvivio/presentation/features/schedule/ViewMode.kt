/*
 * Declares a file-private enum of day, week and month, with no labels or icons.
 */
package com.syvivio.presentation.features.schedule

private enum class ViewMode { Day, Week, Month }
