package com.syvivio.domain.base

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * What the server has told this player about their teams: the coaching-limited
 * message, the advisory of the open team, and, once the player's teams are
 * listed, the access for each of them.
 */
class Entitlements {

    private val _coachingLimitedMessage = MutableStateFlow<String?>(null)
    val coachingLimitedMessage: StateFlow<String?> = _coachingLimitedMessage.asStateFlow()

    private val _advisory = MutableStateFlow<TeamAdvisory?>(null)
    val advisory: StateFlow<TeamAdvisory?> = _advisory.asStateFlow()

    private val _teamAccess = MutableStateFlow<Map<String, TeamAccess>>(emptyMap())
    val teamAccess: StateFlow<Map<String, TeamAccess>> = _teamAccess.asStateFlow()

    /** A team was opened: its advisory and its coaching-limited message. */
    fun onTeamOpened(
        teamId: String,
        message: String?,
        reason: String? = null,
    ) {
        // A null message clears the advisory, so wayOutOf then offers nothing until another team
        // is opened with a message.
        _advisory.value = message?.let { TeamAdvisory(teamId, it, reason) }
        // The owner's role-without-plan reason never shows as the
        // coaching-limited banner.
        _coachingLimitedMessage.value =
            message.takeUnless { reason == PaywallReasons.OWNER_ROLE_WITHOUT_PLAN }
    }

    /**
     * The ways out of the paywall that [reason] offers for [teamId], or
     * [PaywallExits.NONE] when there are none.
     *
     * Without a reason of its own (or with `planRequired`), the advisory of
     * the open team decides, as long as it is the same team.
     */
    fun wayOutOf(
        reason: String? = null,
        teamId: String? = null,
    ): PaywallWayOut {
        // A reason with exits of its own wins over the open team's advisory, and keeps the
        // caller's teamId even when that is null.
        val direct = PaywallExits.forReason(reason)
        if (!direct.isEmpty) return PaywallWayOut(direct, teamId)

        // Any other named reason offers no way out.
        if (reason != null && reason != PaywallReasons.PLAN_REQUIRED) {
            return PaywallWayOut(PaywallExits.NONE, teamId)
        }

        val open = _advisory.value ?: return PaywallWayOut(PaywallExits.NONE, teamId)
        // With no teamId the open team is assumed; a different team gets no exits from the
        // advisory.
        if (teamId != null && teamId != open.teamId) return PaywallWayOut(PaywallExits.NONE, teamId)
        return PaywallWayOut(PaywallExits.forReason(open.reason), open.teamId)
    }

    /** The player's teams, replaced after every listing. */
    fun onTeamsListed(access: Map<String, TeamAccess>) {
        // The whole map is replaced, so a team missing from the new listing makes accessFor return
        // null.
        _teamAccess.value = access
    }

    fun accessFor(teamId: String): TeamAccess? = _teamAccess.value[teamId]

    fun clear() {
        _coachingLimitedMessage.value = null
        _advisory.value = null
        _teamAccess.value = emptyMap()
    }
}
