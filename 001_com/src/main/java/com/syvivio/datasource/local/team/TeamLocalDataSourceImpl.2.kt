package com.syvivio.datasource.local.team

import com.syvivio.datasource.local.user.toBo
import com.syvivio.datasource.local.user.toEntity
import com.syvivio.domain.FootballType
import com.syvivio.domain.State
import com.syvivio.domain.Team
import com.syvivio.domain.extensions.toEpochMilliseconds
import com.syvivio.domain.extensions.toLocalDateTime
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.domain.members.TeamMemberRole

/**
 * Enums are stored by name, so renaming a FootballType, State or TeamMemberRole constant changes
 * what is written and breaks reading rows saved earlier. Members and invitations are mapped one by
 * one into new mutable lists.
 */
internal fun Team.toEntity(): TeamEntity = TeamEntity(
    id = id,
    name = name,
    logoUrl = logoUrl,
    footballType = footballType.name,
    members = members.toList().map { it.toEntity() }.toMutableList(),
    memberInvitations = memberInvitations.toList().map { it.toEntity() }.toMutableList(),
    createdAt = createdAt.toEpochMilliseconds(),
    updatedAt = updatedAt.toEpochMilliseconds(),
    state = state.name
)

/**
 * FootballType.valueOf throws IllegalArgumentException when the stored string matches no constant,
 * so an unknown football type fails the whole team read.
 */
internal fun TeamEntity.toBo(): Team = Team(
    id = id,
    name = name,
    logoUrl = logoUrl,
    footballType = FootballType.valueOf(footballType),
    members = members.map { it.toBo() },
    memberInvitations = memberInvitations.map { it.toBo() },
    createdAt = createdAt.toLocalDateTime(),
    updatedAt = updatedAt.toLocalDateTime(),
    state = State.fromName(state)
)

/**
 * TeamMemberRole.valueOf throws for a role name that is not a constant; it must match what
 * toEntity wrote with role.name.
 */
fun TeamMemberEntity.toBo(): TeamMember = TeamMember(
    user = user.toBo(), teamId = teamId, role = TeamMemberRole.valueOf(role),
    createdAt = createdAt.toLocalDateTime(), updatedAt = updatedAt.toLocalDateTime()
)

fun TeamMember.toEntity(): TeamMemberEntity = TeamMemberEntity(
    user = user.toEntity(), teamId = teamId, role = role.name,
    createdAt = createdAt.toEpochMilliseconds(), updatedAt = updatedAt.toEpochMilliseconds()
)

fun TeamMemberInvitation.toEntity(): TeamMemberInvitationEntity = TeamMemberInvitationEntity(
    invitationId = invitationId, teamId = teamId, teamName = teamName, email = email,
    createdAt = createdAt.toEpochMilliseconds(), updatedAt = updatedAt.toEpochMilliseconds()
)

fun TeamMemberInvitationEntity.toBo(): TeamMemberInvitation = TeamMemberInvitation(
    invitationId = invitationId, teamId = teamId, teamName = teamName, email = email,
    createdAt = createdAt.toLocalDateTime(), updatedAt = updatedAt.toLocalDateTime()
)
