/*
 * Orders categories by descending position in the config's topCategories list by swapping the
 * arguments; categories missing from it get index -1 and sort last.
 */
package com.syvivio

import com.syvivio.domain.Category
import com.syvivio.domain.Wristband

class `DesktopPDFGenerator$generateDocument$lambda$1$0$0$$inlined$sortedByDescending$1`(private val config: Wristband) : Comparator<Category> {
    override fun compare(a: Category, b: Category): Int {
        return config.topCategories.indexOf(b).compareTo(config.topCategories.indexOf(a))
    }
}
