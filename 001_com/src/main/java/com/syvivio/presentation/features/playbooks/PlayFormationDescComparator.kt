/*
 * Orders plays by the index of their formation's first same-or-mirror match in
 * viewModel.allFormations, highest index first; no match gives -1, so such plays sort last.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

class PlayFormationDescComparator(private val viewModel: PlaybooksViewModel): Comparator<Play> {
    override fun compare(a: Play, b: Play): Int = compareValues(
        viewModel.allFormations.indexOfFirst { it.isSameOrMirrorOf(b.formation, true) },
        viewModel.allFormations.indexOfFirst { it.isSameOrMirrorOf(a.formation, true) }
    )
}
