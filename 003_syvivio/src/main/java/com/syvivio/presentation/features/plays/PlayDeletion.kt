package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook

/**
 * A pending play-library delete: the [plays] being removed and the [playBooks] carrying them.
 * The dialog shows a secondary checkbox ("also remove it from …") only when [isReferenced];
 * a free play gets a plain confirmation.
 */
data class PlayDeletion(
    val plays: List<Play>,
    val playBooks: List<PlayBook>,
) {
    /**
     * Being listed in any playbook is enough to count as referenced, whether or not it holds these
     * plays.
     */
    val isReferenced: Boolean get() = playBooks.isNotEmpty()
    private val isSingle get() = plays.size == 1

    val title: String get() = if (isSingle) "Delete play" else "Delete ${plays.size} plays"

    val body: String
        get() {
            // plays.single() throws unless there is exactly one play, which isSingle guarantees
            // here.
            val what = if (isSingle) "\"${plays.single().name}\"" else "these ${plays.size} plays"
            if (!isReferenced) {
                return "Are you sure you want to delete $what? This can't be undone."
            }
            // With two plays and two playbooks this yields "These plays are still in … those
            // playbooks keep their copy unless you remove them there too."
            val intro = "${carriers()} still in ${playBookNames(playBooks.map { it.name })}. " +
                "Deleting takes ${if (isSingle) "it" else "them"} out of the play library; " +
                "${if (playBooks.size == 1) "that playbook keeps its" else "those playbooks keep their"} " +
                "copy unless you remove ${if (isSingle) "it" else "them"} there too."
            return intro
        }

    /** Label of the optional secondary checkbox (only shown when isReferenced). */
    val detachLabel: String
        get() = "Also remove ${if (isSingle) "it" else "them"} from " +
            if (playBooks.size == 1) "this playbook" else "these ${playBooks.size} playbooks"

    private fun carriers(): String {
        if (isSingle) {
            return "\"${plays.single().name}\" is"
        }
        // Number of plays that appear in at least one of the playbooks.
        val carrying = plays.count { play -> playBooks.any { pb -> pb.plays.any { it.id == play.id } } }
        return when {
            carrying == plays.size -> "These plays are"
            // Singular verb here: 1 of 3 plays gives "1 of these plays is".
            carrying == 1 -> "1 of these plays is"
            else -> "$carrying of these plays are"
        }
    }
}
