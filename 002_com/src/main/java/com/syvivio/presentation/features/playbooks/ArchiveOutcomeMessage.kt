package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.base.Answer
import com.syvivio.presentation.Strings

/** The snackbar text for a settled archive or restore; null for an outcome that shows none. */
internal fun archiveOutcomeMessage(outcome: PlaybookArchiveOutcome): String? = when (val answer = outcome.answer) {
    is Answer.Success ->
        "${Strings.plural(answer.data.size, "playbook")} ${if (outcome.archive) "archived" else "restored"}"
    is Answer.Error -> answer.message
    is Answer.NetworkError, is Answer.UnknownError ->
        "Couldn't ${if (outcome.archive) "archive" else "restore"} the playbook. Please try again."
    is Answer.Conflict, Answer.Handled, Answer.Loading -> null
}
