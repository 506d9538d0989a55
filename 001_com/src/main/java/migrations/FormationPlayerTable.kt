/*
 * Holds one player's placement in a formation as an immutable row; the hand-written toString,
 * hashCode and equals cover every field, private formation_id included.
 */
package migrations

/**
 * Every parameter defaults, so FormationPlayerTable() gives blank strings, zero numbers and null
 * tag and route_color.
 */
class FormationPlayerTable(
    val id: String = "",
    private val formation_id: String = "",
    val tag: String? = null,
    val color: Long = 0,
    val x: Double = 0.0,
    val y: Double = 0.0,
    val shape: String = "",
    val route_color: Long? = null,
) {
    override fun toString(): String {
        return "FormationPlayerTable(id=$id, formation_id=$formation_id, tag=$tag, color=$color, x=$x, y=$y, shape=$shape, route_color=$route_color)"
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + formation_id.hashCode()
        // Null tag and route_color contribute 0 to the hash.
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + color.hashCode()
        result = 31 * result + x.hashCode()
        result = 31 * result + y.hashCode()
        result = 31 * result + shape.hashCode()
        result = 31 * result + (route_color?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FormationPlayerTable) return false

        if (id != other.id) return false
        if (formation_id != other.formation_id) return false
        if (tag != other.tag) return false
        if (color != other.color) return false
        // compareTo makes NaN equal to NaN and 0.0 differ from -0.0, consistent with
        // Double.hashCode.
        if (x.compareTo(other.x) != 0) return false
        if (y.compareTo(other.y) != 0) return false
        if (shape != other.shape) return false
        if (route_color != other.route_color) return false

        return true
    }
}
