/*
 * Holds one category record in ten immutable fields, where only color may be null.
 */
package migrations

data class CategoryTable(
    val id: String,
    val team_id: String,
    val team_unit: String,
    val name: String,
    val color: Long?,
    val created_at: Long,
    val updated_at: Long,
    val state: String,
    val index: Long,
    val version: Long
)
