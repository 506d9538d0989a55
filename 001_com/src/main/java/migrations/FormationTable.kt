/*
 * Immutable formation row; the data class provides field-by-field equality, hashing and copy.
 */
package migrations

data class FormationTable(
    val id: String,
    val team_id: String,
    val team_unit: String,
    val name: String,
    val is_template: Boolean,
    val middle_line: Double,
    val created_at: Long,
    val updated_at: Long,
    val state: String
)
