/*
 * Immutable row linking an invited user's email to a team.
 */
package migrations

data class TeamsHasInvitationsTable(
    val id: Long,
    val user_email: String,
    val team_id: String,
    val team_name: String,
    val created_at: Long,
    val updated_at: Long
)
