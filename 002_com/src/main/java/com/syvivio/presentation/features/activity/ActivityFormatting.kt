/*
 * Turns team activity records into display text: actor labels, relative times, day headers and one
 * sentence per record. formatSentence reads optional fields from the activity's JSON summary and
 * uppercases the entity type and action. It then picks the first matching branch: content types,
 * schedule events, event series, team settings, members, invitations, or a generic fallback. The
 * integer helpers accept numbers sent as doubles, and formatDateSuffix shortens event dates for
 * the schedule branches. No state is kept between calls.
 */
package com.syvivio.presentation.features.activity

import com.syvivio.domain.activity.TeamActivity
import com.syvivio.domain.extensions.now as currentDateTime
import com.syvivio.domain.extensions.toLocalDateTime
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.domain.members.TeamMember
import com.syvivio.presentation.components.history.relativeTimeLabel
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Integer-valued content parses through intOrNull; a value like 3.7 fails that, falls back to
 * doubleOrNull, and toInt truncates it toward zero, giving 3.
 */
internal fun JsonPrimitive.asIntOrNull(): Int? =
    intOrNull ?: doubleOrNull?.toInt()

// Non-primitive elements make jsonPrimitive throw; that is mapped to null.
internal fun JsonElement?.asIntOrNull(): Int? =
    runCatching { this?.jsonPrimitive?.asIntOrNull() }.getOrNull()

/**
 * Presentation-layer formatting helpers that turn a `TeamActivity` into human-readable text.
 */
object ActivityFormatting {

    // Delegates to the extension, so a non-primitive element yields null instead of throwing.
    fun asIntOrNull(element: JsonElement?): Int? = element.asIntOrNull()

    // A null primitive short-circuits to null before any parsing.
    fun asIntOrNull(primitive: JsonPrimitive?): Int? = primitive?.asIntOrNull()

    /**
     * The actor's display name, falling back to their email.
     */
    fun formatActor(activity: TeamActivity): String? = activity.actorName?.takeIf { it.isNotBlank() }
        ?: activity.actorEmail

    /**
     * Relative timestamp anchored to [now]; defaults to the current local date-time.
     */
    fun formatRelativeTime(
        createdAtMillis: Long,
        now: LocalDateTime = currentDateTime(),
    ): String = relativeTimeLabel(createdAtMillis.toLocalDateTime(), now)

    /** "Today" / "Yesterday" / "May 15" / "May 15, 2024" header for a day. */
    fun formatDayHeader(date: LocalDate, today: LocalDate): String = when {
        date == today -> "Today"
        // Comparing epoch-day counts handles month and year boundaries, so the last day of one
        // year counts as Yesterday on the first day of the next.
        date.toEpochDays() == today.toEpochDays() - 1 -> "Yesterday"
        // The month enum name is lowercased, capitalised and cut to three letters, so SEPTEMBER
        // becomes Sep. Future dates in the same year also land here.
        date.year == today.year -> "${
            date.month.name.lowercase().replaceFirstChar { it.uppercase() }.take(3)
        } ${date.dayOfMonth}"
        else -> "${
            date.month.name.lowercase().replaceFirstChar { it.uppercase() }.take(3)
        } ${date.dayOfMonth}, ${date.year}"
    }

    /**
     * Does [entityType] (case-insensitive) refer to a known content entity?
     */
    fun isContentEntity(entityType: String): Boolean = toContentEntityType(entityType) != null

    /** Case-insensitive wire-string → [ContentEntityType], or null for unknown types. */
    fun toContentEntityType(entityType: String): ContentEntityType? = when (entityType.uppercase()) {
        "PLAYBOOK" -> ContentEntityType.PlayBook
        "PLAY" -> ContentEntityType.Play
        "COMBO" -> ContentEntityType.Combo
        "ROUTE" -> ContentEntityType.Route
        "FORMATION" -> ContentEntityType.Formation
        "CATEGORY" -> ContentEntityType.Category
        else -> null
    }

    /**
     * Formats the entire activity as a single human-readable sentence.
     */
    fun formatSentence(activity: TeamActivity, teamMembers: List<TeamMember> = emptyList()): String {
        val actor = formatActor(activity)
        val sum = activity.summary
        // A JSON null under "name" gives a null content, so entityId is used instead.
        val name = sum?.get("name")?.jsonPrimitive?.contentOrNull ?: activity.entityId
        val title = sum?.get("title")?.jsonPrimitive?.contentOrNull
        val rawDate = sum?.get("date")?.jsonPrimitive?.contentOrNull
        val dateSuffix = formatDateSuffix(rawDate)
        val oldRole = sum?.get("oldRole")?.jsonPrimitive?.contentOrNull
        val newRole = sum?.get("newRole")?.jsonPrimitive?.contentOrNull
        val oldName = sum?.get("oldName")?.jsonPrimitive?.contentOrNull
        val newName = sum?.get("newName")?.jsonPrimitive?.contentOrNull
        val email = sum?.get("email")?.jsonPrimitive?.contentOrNull
        // memberName wins over targetName when both are present.
        val memberName = sum?.get("memberName")?.jsonPrimitive?.contentOrNull ?: sum?.get("targetName")?.jsonPrimitive?.contentOrNull
        // Read with the tolerant helper, so a version sent as 2.0 still prints as v2.
        val restoredFrom = sum?.get("restoredFromVersion")?.asIntOrNull()
        // Conflict resolution: this save replaced a change another coach had made.
        val overwrote = sum?.get("overwroteVersion")?.asIntOrNull()
        // Trimmed, and blank counts as absent, so the sentence falls back to "another coach's".
        val overwroteAuthor = sum?.get("overwroteAuthorName")?.jsonPrimitive?.contentOrNull
            ?.trim()?.takeIf { it.isNotBlank() }

        // Matching on uppercased values makes every branch below case-insensitive.
        val typeUpper = activity.entityType.uppercase()
        val actionUpper = activity.action.uppercase()

        // The same six types that toContentEntityType recognises; any other type skips to the
        // later branches.
        val noun = when (typeUpper) {
            "PLAYBOOK" -> "playbook"
            "PLAY" -> "play"
            "COMBO" -> "combo"
            "ROUTE" -> "route"
            "FORMATION" -> "formation"
            "CATEGORY" -> "category"
            else -> null
        }
        if (noun != null) {
            // A blank name is left out rather than shown as empty quotes.
            val nameSuffix = if (name.isNullOrBlank()) "" else " '$name'"
            // Unknown actions in this branch are lowercased without replacing underscores, unlike
            // the later branches.
            when (actionUpper) {
                "ARCHIVE" -> return "$actor archived $noun$nameSuffix"
                "RESTORE" -> return if (restoredFrom != null) {
                    "$actor restored $noun$nameSuffix from v$restoredFrom"
                } else {
                    "$actor restored $noun$nameSuffix"
                }
                "CREATE" -> return "$actor created $noun$nameSuffix"
                "DELETE" -> return "$actor deleted $noun$nameSuffix"
                "UPDATE", "EDIT" -> {
                    // overwrote is only set when the summary carries overwroteVersion; without it
                    // an update reads as a plain edit.
                    return if (overwrote != null) {
                        val whose = when {
                            overwroteAuthor == null -> "another coach's"
                            // Compared against the trimmed actorName only, so an actor known only
                            // by email never matches and gets the named or "another coach's" form.
                            overwroteAuthor == activity.actorName?.trim() -> "their own"
                            else -> "$overwroteAuthor's"
                        }
                        "$actor overwrote $whose change to $noun$nameSuffix"
                    } else {
                        "$actor edited $noun$nameSuffix"
                    }
                }
                else -> return "$actor ${actionUpper.lowercase()} $noun$nameSuffix"
            }
        }

        // A blank title drops the quoted name, and a missing date drops the suffix.
        if (typeUpper == "SCHEDULE_EVENT") {
            val eventName = if (!title.isNullOrBlank()) " '$title'" else ""
            return when (actionUpper) {
                "CREATE" -> "$actor created the event$eventName$dateSuffix"
                "UPDATE", "EDIT" -> "$actor updated the event$eventName$dateSuffix"
                "DELETE" -> "$actor deleted the event$eventName$dateSuffix"
                "ATTENDANCE_REQUESTED" -> "$actor requested attendance for$eventName$dateSuffix"
                else -> "$actor ${actionUpper.lowercase().replace('_', ' ')} the event$eventName$dateSuffix"
            }
        }

        // A series has no update-specific case; UPDATE falls to the generic "update the event
        // series" wording.
        if (typeUpper == "SCHEDULE_SERIES") {
            val seriesName = if (!title.isNullOrBlank()) " '$title'" else ""
            return when (actionUpper) {
                "CREATE" -> "$actor created the event series$seriesName$dateSuffix"
                "DELETE" -> "$actor deleted the event series$seriesName$dateSuffix"
                else -> "$actor ${actionUpper.lowercase().replace('_', ' ')} the event series$seriesName$dateSuffix"
            }
        }

        // Only an exact UPDATE gets the fixed wording; EDIT goes through the generic branch.
        if (typeUpper == "TEAM_SETTINGS") {
            return when (actionUpper) {
                "RENAME" -> if (!newName.isNullOrBlank()) "$actor renamed the team to '$newName'" else "$actor renamed the team"
                "UPDATE" -> "$actor updated team settings"
                else -> "$actor ${actionUpper.lowercase().replace('_', ' ')} team settings"
            }
        }

        if (typeUpper == "MEMBER") {
            val targetEmail = email ?: activity.entityId
            // The roster lookup uses the summary email, or entityId if that is absent, and needs
            // an exact email match.
            val currentMemberName = targetEmail?.let { t -> teamMembers.find { it.user.email == t }?.user?.name }
            // Priority is the summary name, then the current roster name, then email, entityId or
            // "member". Any result containing '@' is then cut to the part before it, with the
            // first letter uppercased.
            val target = when {
                !memberName.isNullOrBlank() -> memberName
                !currentMemberName.isNullOrBlank() -> currentMemberName
                else -> email ?: activity.entityId ?: "member"
            }.let { if ('@' in it) it.substringBefore('@').replaceFirstChar { c -> c.uppercase() } else it }
            // Avoids doubling the suffix when the target already ends in 's.
            val possessive = if (target.endsWith("'s")) target else "$target's"
            when (actionUpper) {
                "MEMBER_LEFT" -> return "$actor left the team"
                "MEMBER_REMOVED" -> return "$actor removed $target from the team"
                "OWNERSHIP_TRANSFERRED" -> return "$actor transferred team ownership to $target"
                "ROLE_CHANGED" -> return when {
                    // The wording adapts to whichever of oldRole and newRole the summary carries.
                    oldRole != null && newRole != null -> "$actor changed $possessive role from $oldRole to $newRole"
                    newRole != null -> "$actor changed $possessive role to $newRole"
                    oldRole != null -> "$actor changed $possessive role from $oldRole"
                    else -> "$actor changed $possessive role"
                }
                else -> return "$actor ${actionUpper.lowercase().replace('_', ' ')} $target"
            }
        }

        if (typeUpper == "INVITATION") {
            // Invitations show the full email, not the shortened form used for members.
            val targetEmail = email ?: activity.entityId ?: "member"
            return when (actionUpper) {
                "INVITATION_SENT" -> "$actor invited $targetEmail to the team"
                "INVITATION_CANCELLED" -> "$actor cancelled the invitation for $targetEmail"
                "INVITATION_ACCEPTED" -> "$actor accepted the invitation to join the team"
                else -> "$actor ${actionUpper.lowercase().replace('_', ' ')} invitation for $targetEmail"
            }
        }

        // Fallback: spell out the action and the entity type.
        val nameSuffix = if (name != null) " '$name'" else ""
        // Uses the original action and type strings, lowercased with underscores as spaces, so
        // FOO_BAR reads "foo bar". Because name defaults to entityId, the id is quoted when the
        // summary has no name.
        return "$actor ${activity.action.lowercase().replace('_', ' ')} ${activity.entityType.lowercase().replace('_', ' ')}$nameSuffix"
    }

    private fun formatDateSuffix(dateStr: String?): String {
        if (dateStr.isNullOrBlank()) return ""
        // A value with a space but no 'T' is treated as already formatted and passed through
        // verbatim.
        if (dateStr.contains(" ") && !dateStr.contains("T")) {
            return " on $dateStr"
        }
        val formatted = runCatching {
            // Keeps only the yyyy-MM-dd prefix, dropping any time part of an ISO date-time.
            val cleanDate = if (dateStr.length >= 10) dateStr.substring(0, 10) else dateStr
            val parts = cleanDate.split("-")
            if (parts.size == 3) {
                // A non-numeric part makes toInt throw; runCatching then returns the whole raw
                // string.
                val m = parts[1].toInt()
                val d = parts[2].toInt()
                val monthName = when (m) {
                    1 -> "Jan"; 2 -> "Feb"; 3 -> "Mar"; 4 -> "Apr"; 5 -> "May"; 6 -> "Jun"
                    7 -> "Jul"; 8 -> "Aug"; 9 -> "Sep"; 10 -> "Oct"; 11 -> "Nov"; 12 -> "Dec"
                    else -> ""
                }
                // toInt drops leading zeros, so day 05 prints as 5. A month outside 1 to 12 leaves
                // the cleaned date unchanged.
                if (monthName.isNotEmpty()) "$monthName $d" else cleanDate
            } else {
                // Anything that does not split into three dash-separated parts is shown as given.
                dateStr
            }
        }.getOrDefault(dateStr)
        return " on $formatted"
    }
}
