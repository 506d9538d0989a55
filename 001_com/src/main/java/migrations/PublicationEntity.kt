/*
 * Immutable publication row holding text fields, an image URL string and a like count.
 */
package migrations

data class PublicationEntity(
    val id: Long,
    val title: String,
    val sub_title: String,
    val author: String,
    val body: String,
    val image_url: String,
    val date: String,
    val likes: Long,
)
