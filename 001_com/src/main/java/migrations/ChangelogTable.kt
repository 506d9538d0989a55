/*
 * Immutable changelog row; the data class supplies value-based equality and copy.
 */
package migrations

data class ChangelogTable(
    val sort_order: Long,
    val version: String,
    val date: String,
    val highlights: String
)
