/*
 * Orders categories by their position in the wristband's bottomCategories list; categories missing
 * from it get index -1 and sort first.
 */
package com.syvivio

import com.syvivio.domain.Category
import com.syvivio.domain.Wristband

class `DesktopPDFGenerator$generateDocument$lambda$0$0$1$$inlined$sortedBy$1`(private val wristband: Wristband) : Comparator<Category> {
    override fun compare(a: Category, b: Category): Int {
        return wristband.bottomCategories.indexOf(a).compareTo(wristband.bottomCategories.indexOf(b))
    }
}
