package com.syvivio.notifications

/**
 * A push payload signalling that the content of a team has changed.
 *
 *  - `type`   — discriminator; see [TYPE]
 *  - `teamId` — the id of the team whose content changed
 *
 * Payloads arrive as flat `Map<String, String>`, so [from] parses with no nested structures.
 */
data class TeamContentPush(val teamId: String) {
    companion object {
        /** The discriminator value the receiver accepts. */
        const val TYPE = "TeamContentChanged"

        /**
         * Decodes a push data payload into a [TeamContentPush].
         *
         * Returns `null` for any payload that isn't a well-formed team-content
         * invalidation: missing or mismatched `type`, or a missing/blank `teamId`.
         */
        fun from(payload: Map<String, String>?): TeamContentPush? {
            // A null payload also fails this check, since the safe call yields null.
            if (payload?.get("type") != TYPE) return null
            // Whitespace-only ids are rejected as well as missing ones, e.g. "  " returns null.
            val teamId = payload["teamId"]?.takeIf { it.isNotBlank() } ?: return null
            return TeamContentPush(teamId = teamId)
        }
    }
}
