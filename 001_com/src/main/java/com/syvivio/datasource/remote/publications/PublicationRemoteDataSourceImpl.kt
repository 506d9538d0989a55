/*
 * Connects the publication API to the PublicationRemoteDataSource contract. Each method runs one
 * API call inside wrapApiCall, passing the shared dispatcher and session manager. Results are
 * converted from DTOs to domain objects with the extension functions below. Outgoing models are
 * converted with toDto and replies with toBo. Nested survey options and their votes are converted
 * item by item, and the publication type travels as its enum name string.
 */
package com.syvivio.datasource.remote.publications

import com.syvivio.data.sources.remote.PublicationRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionManager
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.domain.publications.SurveyOption
import com.syvivio.domain.publications.SurveyVote
import com.syvivio.domain.publications.TeamPublication
import com.syvivio.domain.publications.TeamPublicationCreate
import com.syvivio.domain.publications.TeamPublicationType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher defaults to Dispatchers.Default, so callers and tests may pass another one to
 * control where the wrapped calls run.
 */
class PublicationRemoteDataSourceImpl(
    private val publicationApi: PublicationApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : PublicationRemoteDataSource {

    override suspend fun getPublications(teamId: String): Answer<List<TeamPublication>> =
        wrapApiCall(dispatcher, sessionManager) {
            // Every DTO in the list is converted, so a single entry whose type string matches no
            // enum constant makes valueOf throw inside the wrapped block.
            publicationApi.getTeamPublications(teamId).map { it.toBo() }
        }

    override suspend fun createPublication(createPublication: TeamPublicationCreate): Answer<TeamPublication> =
        wrapApiCall(dispatcher, sessionManager) {
            publicationApi.createTeamPublication(createPublication.toDto()).toBo()
        }

    override suspend fun updatePublication(publication: TeamPublication): Answer<TeamPublication> =
        wrapApiCall(dispatcher, sessionManager) {
            publicationApi.updateTeamPublication(publication.toDto()).toBo()
        }

    override suspend fun deletePublication(teamId: String, publicationId: Int): Answer<Unit> =
        wrapApiCall(dispatcher, sessionManager) {
            // The block's value is whatever the API call returns, which becomes the Unit payload
            // of the Answer.
            publicationApi.deleteTeamPublication(teamId, publicationId)
        }

    override suspend fun voteSurvey(
        teamId: String,
        publicationId: Int,
        optionIds: List<Int>
    ): Answer<TeamPublication> =
        wrapApiCall(dispatcher, sessionManager) {
            // The publication the API sends back is returned, so callers get the options and votes
            // as they stand after the vote.
            publicationApi.voteSurvey(teamId, publicationId, optionIds).toBo()
        }
}

/**
 * TeamPublicationType.valueOf is case-sensitive and throws IllegalArgumentException when the
 * string matches no constant name. Both timestamps go through parseToLocalDateTime.
 */
fun TeamPublicationDto.toBo(): TeamPublication = TeamPublication(
    id = this.id,
    teamId = this.teamId,
    userId = this.userId,
    type = TeamPublicationType.valueOf(this.type),
    title = this.title,
    description = this.description,
    allowsMultipleSelection = this.allowsMultipleSelection,
    options = this.options.map { it.toBo() },
    createdAt = this.createdAt.parseToLocalDateTime(),
    updatedAt = this.updatedAt.parseToLocalDateTime()
)

/**
 * The type is written as its enum name, which is exactly what valueOf in toBo reads back. The
 * timestamps are written with toString, so their text format comes from the date type.
 */
fun TeamPublication.toDto(): TeamPublicationDto = TeamPublicationDto(
    id = this.id,
    teamId = this.teamId,
    userId = this.userId,
    type = this.type.name,
    title = this.title,
    description = this.description,
    allowsMultipleSelection = this.allowsMultipleSelection,
    options = this.options.map { it.toDto() },
    createdAt = this.createdAt.toString(),
    updatedAt = this.updatedAt.toString()
)

fun SurveyOptionDto.toBo(): SurveyOption = SurveyOption(
    id = this.id,
    text = this.text,
    votes = this.votes.map { it.toBo() }
)

fun SurveyOption.toDto(): SurveyOptionDto = SurveyOptionDto(
    id = this.id,
    text = this.text,
    votes = this.votes.map { it.toDto() }
)

fun SurveyVoteDto.toBo(): SurveyVote = SurveyVote(
    userId = this.userId,
    userName = this.userName
)

fun SurveyVote.toDto(): SurveyVoteDto = SurveyVoteDto(
    userId = this.userId,
    userName = this.userName
)

/**
 * The options are passed through unchanged, unlike a full publication, where each option is
 * converted with its votes.
 */
fun TeamPublicationCreateDto.toBo(): TeamPublicationCreate =
    TeamPublicationCreate(
        teamId = this.teamId,
        type = TeamPublicationType.valueOf(this.type),
        title = this.title,
        description = this.description,
        allowsMultipleSelection = this.allowsMultipleSelection,
        options = this.options
    )

/**
 * The options are copied as they are, since the create model and the create DTO hold them in the
 * same form.
 */
fun TeamPublicationCreate.toDto(): TeamPublicationCreateDto =
    TeamPublicationCreateDto(
        teamId = this.teamId,
        type = this.type.name,
        title = this.title,
        description = this.description,
        allowsMultipleSelection = this.allowsMultipleSelection,
        options = this.options
    )
