/*
 * Immutable tutorial row with data-class equality, hashing, copy and toString.
 */
package migrations

data class TutorialTable(
    val sort_order: Long,
    val title: String,
    val summary: String,
    val steps: String
)
