/*
 * Narrows a successful playbook list by archive state. mapSuccess runs with Answer.Loading as the
 * scope receiver.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.extensions.isArchived
import com.syvivio.presentation.features.libraryfilters.ArchiveFilter

/** Playbooks of a successful [all] narrowed by the archive [filter]. */
internal fun inventory(all: Answer<List<PlayBook>>, filter: ArchiveFilter) = with(Answer.Loading) { all.mapSuccess { books ->
    when (filter) {
        // ACTIVE and ARCHIVED are complements over isArchived, so together they cover every book.
        // ALL passes the list through unchanged.
        ArchiveFilter.ACTIVE -> books.filterNot { it.isArchived() }
        ArchiveFilter.ARCHIVED -> books.filter { it.isArchived() }
        ArchiveFilter.ALL -> books
    }
} }
