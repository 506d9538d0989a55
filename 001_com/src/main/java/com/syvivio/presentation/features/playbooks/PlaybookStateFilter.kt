/*
 * Defines three fixed constants; their ordinal and entries order follow this declaration order.
 */
package com.syvivio.presentation.features.playbooks

enum class PlaybookStateFilter {
    Published,
    Draft,
    Hidden
}
