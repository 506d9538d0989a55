/*
 * Four team roles, each reporting which permission tiers it holds.
 */
package com.syvivio.domain.members

enum class TeamMemberRole {
    Owner,
    Admin,
    Coach,
    Player;

    /**
     * Owner counts as admin; Coach and Player do not.
     */
    fun hasAdminPermissions(): Boolean = this == Admin || this == Owner
    fun hasCoachPermissions(): Boolean = this == Admin || this == Coach || this == Owner
    /**
     * Every one of the four roles passes this check.
     */
    fun hasPlayerPermissions(): Boolean = this == Admin || this == Coach || this == Player || this == Owner
}
