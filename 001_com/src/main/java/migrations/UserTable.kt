/*
 * Immutable user row; every field is non-null, including the subscription expiry.
 */
package migrations

data class UserTable(
    val email: String,
    val name: String,
    val created_at: Long,
    val updated_at: Long,
    val subscription_type: String,
    val subscription_expire_at: Long,
    val state: String
)
