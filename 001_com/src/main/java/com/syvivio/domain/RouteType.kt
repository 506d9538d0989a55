/*
 * Three route kinds, with no data or behaviour attached.
 */
package com.syvivio.domain

enum class RouteType {
    REGULAR,
    ALTERNATIVE,
    MOTION,
}
