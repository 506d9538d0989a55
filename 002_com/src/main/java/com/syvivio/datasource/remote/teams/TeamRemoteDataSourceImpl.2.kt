package com.syvivio.datasource.remote.teams

import com.syvivio.datasource.remote.categories.toBo
import com.syvivio.datasource.remote.combos.toBo
import com.syvivio.datasource.remote.formations.toBo
import com.syvivio.datasource.remote.playbooks.toBo
import com.syvivio.datasource.remote.plays.toBo
import com.syvivio.datasource.remote.routes.toBo
import com.syvivio.datasource.remote.user.toBo
import com.syvivio.datasource.remote.user.toDto
import com.syvivio.domain.FetchTeam
import com.syvivio.domain.FootballType
import com.syvivio.domain.State
import com.syvivio.domain.Team
import com.syvivio.domain.base.TeamAccess
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.domain.extensions.toFormattedString
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.domain.members.TeamMemberRole

/**
 * Absent lists stay null rather than becoming empty, so callers can tell "not sent" from "sent
 * with no items". The access message and reason are kept only when access is limited, and are null
 * otherwise.
 */
fun FetchTeamDto.toBo() = this.run {
    FetchTeam(
        team = team.toBo(),
        categories = categories?.map { it.toBo() },
        routes = routes?.map { it.toBo() },
        formations = formations?.map { it.toBo() },
        plays = plays?.map { it.toBo() },
        playbooks = playbooks?.map { it.toBo() },
        combos = combos?.map { it.toBo() },
        lastFetchTime = parseToLocalDateTime(lastFetchTime),
        cursor = cursor,
        accessMessage = access?.takeIf { it.isLimited }?.message,
        accessReason = access?.takeIf { it.isLimited }?.reason,
    )
}

/**
 * FootballType.valueOf throws IllegalArgumentException on a name it does not know. The stored
 * string must match the enum name exactly, which toDto writes with name.
 */
fun TeamDto.toBo() = this.run {
    Team(
        id = id,
        name = name,
        logoUrl = logoUrl,
        footballType = FootballType.valueOf(footballType),
        createdAt = parseToLocalDateTime(createdAt),
        updatedAt = parseToLocalDateTime(updatedAt),
        state = State.fromName(state),
        members = members.map { it.toBo() },
        memberInvitations = memberInvitations.map { it.toBo() },
        access = access?.let { TeamAccess.of(it.level, it.reason, it.message) },
    )
}

/**
 * Access is not passed into the DTO, so it is not carried through this mapping. The dates are
 * written with toFormattedString, which must stay in the format that parseToLocalDateTime reads
 * back.
 */
fun Team.toDto() = this.run {
    TeamDto(
        id = id,
        name = name,
        logoUrl = logoUrl,
        footballType = footballType.name,
        createdAt = createdAt.toFormattedString(),
        updatedAt = updatedAt.toFormattedString(),
        state = state.name,
        members = members.map { it.toDto() },
        memberInvitations = memberInvitations.map { it.toDto() }
    )
}

/**
 * TeamMemberRole.valueOf throws on an unknown role string. It pairs with role.name in
 * TeamMember.toDto.
 */
fun TeamMemberDto.toBo() = this.run {
    TeamMember(
        user = user.toBo(),
        teamId = teamId,
        role = TeamMemberRole.valueOf(role),
        createdAt = parseToLocalDateTime(createdAt),
        updatedAt = parseToLocalDateTime(updatedAt),
    )
}

/**
 * The DTO id becomes invitationId, and toDto maps it back to id.
 */
fun TeamMemberInvitationDto.toBo() = this.run {
    TeamMemberInvitation(
        invitationId = id,
        teamId = teamId,
        teamName = teamName,
        email = email,
        createdAt = parseToLocalDateTime(createdAt),
        updatedAt = parseToLocalDateTime(updatedAt),
    )
}

fun TeamMember.toDto() = this.run {
    TeamMemberDto(
        user = user.toDto(),
        teamId = teamId,
        role = role.name,
        createdAt = createdAt.toFormattedString(),
        updatedAt = updatedAt.toFormattedString()
    )
}

fun TeamMemberInvitation.toDto() = this.run {
    TeamMemberInvitationDto(
        id = invitationId,
        teamId = teamId,
        teamName = teamName,
        email = email,
        createdAt = createdAt.toFormattedString(),
        updatedAt = updatedAt.toFormattedString()
    )
}
