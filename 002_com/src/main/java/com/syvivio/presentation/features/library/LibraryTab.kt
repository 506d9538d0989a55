/*
 * An enum with four constants, one for each library tab.
 */
package com.syvivio.presentation.features.library

/** The tabs of the library; the `tab` argument of the library route names one in lower case. */
enum class LibraryTab {
    ROUTES,
    FORMATIONS,
    COMBOS,
    CATEGORIES,
}
