package migrations

/**
 * The table for analytics data
 */
data class AnalyticDataTable(
    val type: String,
    val event_name: String,
    val message: String?,
    val event_properties: String?,
    val timestamp: Long,
    val user_id: String?,
    val football_type: String?,
    val device_os: String?,
    val device_os_version: String?,
    val device_brand: String?,
    val device_model: String?,
    val screen_size: String?,
    val app_version: String,
    val app_id: String,
    val language: String?,
    val country: String?,
    val location: String?,
    val ip_address: String?,
    val city: String?,
    val extras: String?,
    val connection_type: String?,
    val installation_uuid: String
)
