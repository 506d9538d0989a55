/*
 * Orders categories by descending position in the wristband's topCategories list by swapping the
 * arguments; categories missing from it get index -1 and sort last.
 */
package com.syvivio

import com.syvivio.domain.Category
import com.syvivio.domain.Wristband

class `DesktopPDFGenerator$generateDocument$lambda$0$0$1$$inlined$sortedByDescending$1`(private val wristband: Wristband) : Comparator<Category> {
    override fun compare(a: Category, b: Category): Int {
        return wristband.topCategories.indexOf(b).compareTo(wristband.topCategories.indexOf(a))
    }
}
