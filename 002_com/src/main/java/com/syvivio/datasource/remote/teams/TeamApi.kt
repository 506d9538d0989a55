/*
 * Wraps the team, membership and invitation HTTP routes in one suspend method per route. Each
 * method builds its path from the base URL plus a team id, member email or invitation id, and adds
 * a small request DTO or raw value as the body where the route needs one. It returns the decoded
 * response as a DTO, a list or Unit. The methods keep no state beyond the injected HttpClient, so
 * they can be called in any order, and failures reach callers as the exception from
 * asHttpException rather than as return values.
 */
package com.syvivio.datasource.remote.teams

import com.syvivio.SyvivioConfig
import com.syvivio.datasource.remote.base.asHttpException
import com.syvivio.domain.FootballType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * Thin wrapper over the teams endpoints. Every call is built on SyvivioConfig.apiBaseUrl and
 * follows the same pattern: send, throw asHttpException() for any non-2xx status, then decode the
 * body into the declared return type.
 */
class TeamApi(private val httpClient: HttpClient) {

    /**
     * **Creates a new team.**
     */
    @Suppress("LongParameterList")
    suspend fun postTeam(
        name: String,
        footballType: FootballType,
        includeRoutes: Boolean,
        includeFormations: Boolean,
        includePlays: Boolean,
    ): TeamDto {
        val response = httpClient.post("${SyvivioConfig.apiBaseUrl}/teams") {
            contentType(ContentType.Application.Json)
            // The football type is sent as its enum constant name, so renaming a FootballType
            // constant changes the string the server receives.
            setBody(
                CreateTeamDto(
                    name,
                    footballType.name,
                    includeRoutes,
                    includeFormations,
                    includePlays,
                )
            )
        }

        // The range is inclusive, so 200, 201 or 204 go on to decoding while 199 or 300 throw;
        // every method below repeats this same check before reading the body.
        if (response.status.value !in 200..299)
            throw response.asHttpException()

        return response.body()
    }

    suspend fun putTeam(team: TeamDto): TeamDto {
        // The PUT goes to the collection path with no id, so the server can only tell which team
        // is meant from the fields inside the serialized TeamDto.
        val response = httpClient.put("${SyvivioConfig.apiBaseUrl}/teams") {
            contentType(ContentType.Application.Json)
            setBody(team)
        }

        if (response.status.value !in 200..299)
            throw response.asHttpException()

        return response.body()
    }

    suspend fun patchTeam(teamId: String, name: String): TeamDto {
        val response = httpClient.patch("${SyvivioConfig.apiBaseUrl}/teams/${teamId}") {
            contentType(ContentType.Application.Json)
            // Only the new name goes in the body; no other team field is sent by this call.
            setBody(PatchTeamDto(name))
        }

        if (response.status.value !in 200..299)
            throw response.asHttpException()

        return response.body()
    }

    suspend fun deleteTeam(teamId: String): TeamDto {
        val response = httpClient.delete("${SyvivioConfig.apiBaseUrl}/teams/${teamId}") {
            contentType(ContentType.Application.Json)
        }

        if (response.status.value !in 200..299)
            throw response.asHttpException()

        // This DELETE still decodes a TeamDto from the response body rather than discarding it.
        return response.body()
    }

    suspend fun leaveTeam(teamId: String) {
        // The only varying part of this path is teamId; the member segment is the literal me.
        val response = httpClient.delete("${SyvivioConfig.apiBaseUrl}/teams/${teamId}/members/me") {
            contentType(ContentType.Application.Json)
        }

        if (response.status.value !in 200..299)
            throw response.asHttpException()

        // The explicit Unit type argument makes the body read discard the payload;
        // deleteInvitations and postAcceptInvitation get the same Unit type by inference from
        // their declared return type.
        return response.body<Unit>()
    }

    suspend fun getMembers(teamId: String): List<TeamMemberDto> {
        val response = httpClient.get("${SyvivioConfig.apiBaseUrl}/teams/${teamId}/members") {
            contentType(ContentType.Application.Json)
        }

        if (response.status.value !in 200..299)
            throw response.asHttpException()

        return response.body()
    }

    suspend fun postInvitations(teamId: String, email: String): TeamMemberInvitationDto {
        val response =
            httpClient.post("${SyvivioConfig.apiBaseUrl}/teams/${teamId}/members/invitations") {
                contentType(ContentType.Application.Json)
                // The email is passed as the bare body value under a JSON content type, not
                // wrapped in a DTO.
                setBody(email)
            }

        if (response.status.value !in 200..299)
            throw response.asHttpException()

        return response.body()
    }

    suspend fun deleteInvitations(teamId: String, invitationId: Long) {
        val response =
            httpClient.delete("${SyvivioConfig.apiBaseUrl}/teams/${teamId}/members/invitations/$invitationId") {
                contentType(ContentType.Application.Json)
            }

        if (response.status.value !in 200..299)
            throw response.asHttpException()

        return response.body()
    }

    suspend fun postAcceptInvitation(teamId: String, invitationId: Long) {
        val response =
            httpClient.post("${SyvivioConfig.apiBaseUrl}/teams/${teamId}/members/invitations/$invitationId/accept") {
                contentType(ContentType.Application.Json)
            }

        if (response.status.value !in 200..299)
            throw response.asHttpException()

        return response.body()
    }

    suspend fun patchMemberRole(member: TeamMemberDto): TeamMemberDto {
        val response =
            httpClient.patch("${SyvivioConfig.apiBaseUrl}/teams/${member.teamId}/members/${member.user.email}") {
                contentType(ContentType.Application.Json)
                setBody(PatchTeamMemberDto(member.role))
            }

        if (response.status.value !in 200..299)
            throw response.asHttpException()

        return response.body()
    }

    suspend fun transferOwnership(member: TeamMemberDto): List<TeamMemberDto> {
        val response =
            httpClient.post("${SyvivioConfig.apiBaseUrl}/teams/${member.teamId}/members/${member.user.email}/transfer-ownership") {
                contentType(ContentType.Application.Json)
                // This reuses the role DTO from patchMemberRole, but the reply decodes as a list
                // of members rather than a single one.
                setBody(PatchTeamMemberDto(member.role))
            }

        if (response.status.value !in 200..299)
            throw response.asHttpException()

        return response.body()
    }

    suspend fun deleteMember(teamId: String, userEmail: String) {
        // The email is placed into the path as given, the same way patchMemberRole and
        // transferOwnership place member.user.email.
        val response = httpClient.delete("${SyvivioConfig.apiBaseUrl}/teams/${teamId}/members/${userEmail}") {
            contentType(ContentType.Application.Json)
        }

        if (response.status.value !in 200..299)
            throw response.asHttpException()

        return response.body<Unit>()
    }

    suspend fun getTeams(): List<TeamDto> {
        val response = httpClient.get("${SyvivioConfig.apiBaseUrl}/teams") {
            contentType(ContentType.Application.Json)
        }

        if (response.status.value !in 200..299)
            throw response.asHttpException()

        return response.body()
    }

    /**
     * The from parameter has no default, so every caller must pass it explicitly, even as null,
     * while since may be omitted.
     */
    suspend fun getTeamAll(
        teamId: String,
        @Suppress("SameParameterValue") from: String?,
        since: Long? = null,
    ): FetchTeamDto {
        val response = httpClient.get("${SyvivioConfig.apiBaseUrl}/teams/${teamId}") {
            parameter("with", "all")
            // since takes precedence over from. With since = 42 and from = "x" the query is
            // with=all&since=42, and with both null only with=all is sent.
            if (since != null)
                parameter("since", since)
            else if (from != null)
                parameter("from", from)
            contentType(ContentType.Application.Json)
        }

        if (response.status.value !in 200..299)
            throw response.asHttpException()

        return response.body()
    }
}
