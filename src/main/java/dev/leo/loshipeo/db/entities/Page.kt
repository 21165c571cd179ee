/*
 * Room entity for one page row, also filled from JSON by Gson, where the snake_case keys map onto
 * the fields marked with SerializedName.
 */
package dev.leo.loshipeo.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class Page(
    var newsId: Int = 0,
    var content: String? = "",
    @SerializedName ( "content_id")
    var contentId: Int = 0,
    @PrimaryKey
    var id: Int = 0,

    @SerializedName("image_id")
    var imageId: Int? = 0,
    @SerializedName("link_button")
    var linkButton: String? = "",
    var number: Int = 0,
    @SerializedName("text_button")
    var textButton: String? = "",
    var title: String? = "",
    var tagId: Int = 0
)
