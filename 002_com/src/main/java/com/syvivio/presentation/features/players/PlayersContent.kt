package com.syvivio.presentation.features.players

import com.syvivio.domain.Team
import com.syvivio.domain.User
import com.syvivio.domain.base.Answer

/**
 * The branch of the roster to show at a point in the load, derived from the two answers.
 * [Loading] until the team is known and the "me" answer has either loaded or settled;
 * [Failed] as soon as the required team settles wrong (the only true failure).
 */
internal sealed interface PlayersContent {
    data class Roster(val team: Team, val me: User?) : PlayersContent

    data object Loading : PlayersContent

    data object Failed : PlayersContent
}

/**
 * Combines the two round-trips into the roster to show. Prefers the data of a successful
 * [teamAnswer] / [meAnswer], then falls back to the last loaded value. The team is required and
 * the "me" is best-effort: the roster needs the team, while a settled failure on "me" still shows
 * the roster without it.
 */
internal fun playersContent(
    loadedTeam: Team?,
    loadedMe: User?,
    teamAnswer: Answer<Team>,
    meAnswer: Answer<User>,
): PlayersContent {
    // A fresh success wins over the cached value, so a reload that is still loading or has failed
    // keeps showing the last loaded team.
    val team = (teamAnswer as? Answer.Success)?.data ?: loadedTeam
    val me = (meAnswer as? Answer.Success)?.data ?: loadedMe
    return when {
        // Only a missing team with a settled answer fails; any non-loading, non-success answer
        // counts as settled.
        team == null && teamAnswer.isSettledFailure() -> PlayersContent.Failed
        team == null -> PlayersContent.Loading
        me != null -> PlayersContent.Roster(team, me)

        // A settled "me" failure still shows the roster, just without the current user.
        meAnswer.isSettledFailure() -> PlayersContent.Roster(team, null)

        else -> PlayersContent.Loading
    }
}

/**
 * Anything other than Loading or Success counts as a settled failure, so new answer kinds land
 * here.
 */
private fun Answer<*>.isSettledFailure(): Boolean = this !is Answer.Loading && this !is Answer.Success
