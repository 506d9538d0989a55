/*
 * Pairs each of five sort keys with an ascending and a descending order.
 */
package com.syvivio.domain

enum class SortMode {
    NAME_ASC, NAME_DESC,
    CODE_ASC, CODE_DESC,
    CREATED_ASC, CREATED_DESC,
    UPDATED_ASC, UPDATED_DESC,
    FORMATION_ASC, FORMATION_DESC
}
