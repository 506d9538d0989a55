/*
 * Holds one route record in twelve immutable fields, where only code and steps may be null.
 */
package migrations

data class RouteTable(
    val id: String,
    val team_id: String,
    val team_unit: String,
    val name: String,
    val code: String?,
    val end_type: String,
    val is_template: Boolean,
    val created_at: Long,
    val updated_at: Long,
    val state: String,
    val steps: String?,
    val version: Long
)
