/*
 * Enumerates the two answers, accept or decline, to an invitation.
 */
package com.syvivio.domain.members

enum class InvitationResponse {
    Accept,
    Decline
}
