/*
 * Room row for the news table that Gson can also fill from JSON, where SerializedName maps the
 * snake_case keys. tags and pages are marked Ignore, so Room never stores them; a row links to its
 * tag only through tagsId, which the DAO queries filter on and order by published.
 */
package dev.leo.loshipeo.db.entities

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "news")
data class News(
    var content: String = "",
    @SerializedName("count_view")
    var countView: Int? = 0,
    @SerializedName("date_format")
    var dateFormat: String = "",
    @PrimaryKey
    var id: Int = 0,
    @SerializedName("tags_id")
    var tagsId: Int = 0,
    @Ignore
    var tags: Tag = Tag(),
    @SerializedName("image_id")
    var imageId: String? = "",
    var isRecent: Boolean = false,
    var number: Int? = 0,
    @Ignore
    var pages: List<Page> = emptyList(),
    var published: Int = 0,
    var text: String = "",
    var title: String? = "",
    @SerializedName("total_pages")
    var totalPages: Int = 0
)
