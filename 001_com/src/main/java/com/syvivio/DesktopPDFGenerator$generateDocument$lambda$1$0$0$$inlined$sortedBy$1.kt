/*
 * Orders categories by their position in the config's bottomCategories list; categories missing
 * from it get index -1 and sort first.
 */
package com.syvivio

import com.syvivio.domain.Category
import com.syvivio.domain.Wristband

class `DesktopPDFGenerator$generateDocument$lambda$1$0$0$$inlined$sortedBy$1`(private val config: Wristband) : Comparator<Category> {
    override fun compare(a: Category, b: Category): Int {
        return config.bottomCategories.indexOf(a).compareTo(config.bottomCategories.indexOf(b))
    }
}
