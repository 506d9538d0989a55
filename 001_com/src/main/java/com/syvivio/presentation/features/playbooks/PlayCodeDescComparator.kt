/*
 * Orders plays by code descending; a null code compares as "zzzzzzz", so it comes before a code
 * like "A1".
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

class PlayCodeDescComparator: Comparator<Play> {
    override fun compare(a: Play, b: Play): Int {
        val aCode = a.code ?: "zzzzzzz"
        val bCode = b.code ?: "zzzzzzz"
        return compareValues(bCode, aCode)
  }
}
