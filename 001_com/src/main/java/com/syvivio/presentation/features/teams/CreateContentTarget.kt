/*
 * Enumerates the six kinds of content a create action can target.
 */
package com.syvivio.presentation.features.teams

enum class CreateContentTarget {
    Play,
    Playbook,
    Formation,
    Route,
    Combo,
    Category
}
