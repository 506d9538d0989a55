package com.syvivio.domain.extensions

import com.syvivio.domain.State
import com.syvivio.domain.Synchronizable
import com.syvivio.domain.members.TeamMemberRole

val Synchronizable.isVisible: Boolean
    get() = state == State.Visible

fun Synchronizable.isArchived(): Boolean = state == State.Archived

fun <T : Synchronizable> List<T>.filterVisible(): List<T> = filter { it.isVisible }

/**
 * What [role] may see: visible items, plus hidden (Admin) ones for coaches. Archived, binned and
 * removed items are left out.
 */
fun <T : Synchronizable> List<T>.filterPermissions(role: TeamMemberRole?): List<T> =
    filter { it.state == State.Visible || (it.state == State.Admin && role?.hasCoachPermissions() == true) }

/** Archived items, which only coaches see. */
fun <T : Synchronizable> List<T>.filterArchived(role: TeamMemberRole?): List<T> =
    if (role?.hasCoachPermissions() == true) filter { it.isArchived() } else emptyList()
