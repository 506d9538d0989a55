package com.syvivio.datasource.local.team

import com.syvivio.SelectAllTeams
import com.syvivio.SelectTeam
import com.syvivio.datasource.local.user.UserEntity
import migrations.TeamsHasInvitationsTable

fun TeamsHasInvitationsTable.toEntity(): TeamMemberInvitationEntity {
    return TeamMemberInvitationEntity(this.id, this.team_id, this.team_name, this.user_email, this.created_at, this.updated_at)
}

// Each row holds one team member; rows are grouped into one entity per team id.
fun List<SelectTeam>.toEntity(): List<TeamEntity> {
    val teams = mutableMapOf<String, TeamEntity>()
    this.forEach { selectTeam ->
        if (teams.containsKey(selectTeam.t_id).not()) {
            // Team fields are taken from the first row seen for that id; later rows only add
            // members.
            teams[selectTeam.t_id] = TeamEntity(
                id = selectTeam.t_id,
                name = selectTeam.t_name,
                logoUrl = selectTeam.t_logo_url,
                footballType = selectTeam.t_football_type,
                members = mutableListOf(),
                memberInvitations = listOf(),
                createdAt = selectTeam.t_created_at,
                updatedAt = selectTeam.t_updated_at,
                state = selectTeam.t_state
            )
        }
        // One member is added per row, so duplicate rows for the same user give duplicate members;
        // the lookup cannot miss because the entry was just ensured.
        teams[selectTeam.t_id]?.members?.add(
            TeamMemberEntity(
                user = UserEntity(
                    email = selectTeam.u_email,
                    name = selectTeam.u_name,
                    subscriptionType = selectTeam.u_subscription_type,
                    subscriptionExpireAt = selectTeam.u_subscription_expire_at,
                    createdAt = selectTeam.u_created_at,
                    updatedAt = selectTeam.u_updated_at,
                    state = selectTeam.u_state
                ),
                teamId = selectTeam.t_id,
                memberRole = selectTeam.uht_role,
                createdAt = selectTeam.uht_created_at,
                updatedAt = selectTeam.uht_updated_at
            )
        )
    }
    // An empty row list gives an empty list, never null.
    return teams.values.toList()
}

/**
 * Same grouping as the SelectTeam mapping, applied to SelectAllTeams rows.
 */
fun List<SelectAllTeams>.selectAllTeamsToEntity(): List<TeamEntity> {
    val teams = mutableMapOf<String, TeamEntity>()
    this.forEach { selectTeam ->
        if (teams.containsKey(selectTeam.t_id).not()) {
            teams[selectTeam.t_id] = TeamEntity(
                id = selectTeam.t_id,
                name = selectTeam.t_name,
                logoUrl = selectTeam.t_logo_url,
                footballType = selectTeam.t_football_type,
                members = mutableListOf(),
                memberInvitations = listOf(),
                createdAt = selectTeam.t_created_at,
                updatedAt = selectTeam.t_updated_at,
                state = selectTeam.t_state
            )
        }
        teams[selectTeam.t_id]?.members?.add(
            TeamMemberEntity(
                user = UserEntity(
                    email = selectTeam.u_email,
                    name = selectTeam.u_name,
                    subscriptionType = selectTeam.u_subscription_type,
                    subscriptionExpireAt = selectTeam.u_subscription_expire_at,
                    createdAt = selectTeam.u_created_at,
                    updatedAt = selectTeam.u_updated_at,
                    state = selectTeam.u_state
                ),
                teamId = selectTeam.t_id,
                memberRole = selectTeam.uht_role,
                createdAt = selectTeam.uht_created_at,
                updatedAt = selectTeam.uht_updated_at
            )
        )
    }
    return teams.values.toList()
}
