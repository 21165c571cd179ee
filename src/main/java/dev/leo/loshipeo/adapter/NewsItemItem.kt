/*
 * Groupie row for one news entry in a tag's list, showing its title on the tag's colour, its view
 * count and its picture loaded with Coil. Tapping the row passes the News to the click callback.
 */
package dev.leo.loshipeo.adapter

import android.graphics.Color
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import coil.Coil
import coil.request.ImageRequest
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import dev.leo.loshipeo.R
import dev.leo.loshipeo.db.entities.News
import dev.leo.loshipeo.db.entities.Tag
import dev.leo.loshipeo.di.API_URL

class NewsItemItem(val click:(News) -> Unit, val news: News, private val tags: Tag): Item() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.apply {
            // A null title shows as empty text and a null view count as 0.
            findViewById<AppCompatTextView>(R.id.tv_title).text = news.title ?: ""
            findViewById<AppCompatTextView>(R.id.tv_views).text = (news.countView ?: 0).toString()
            // tags.color must be a string Color.parseColor accepts, such as #FF0000; any other
            // value makes it throw.
            findViewById<AppCompatTextView>(R.id.tv_title).setBackgroundColor(Color.parseColor(tags.color))
            val imvPicture = findViewById<ImageView>(R.id.imv_picture)
            val url = "${API_URL}/api/file/${news.imageId}"
            val imageLoader = Coil.imageLoader(imvPicture.context)
            val request = ImageRequest.Builder(imvPicture.context)
                .data(url)
                .target(imvPicture)
                .apply {
                    placeholder(R.drawable.placeholder_portrait)
                    error(R.drawable.placeholder_portrait)
                    crossfade(true)
                }
                .build()
            imageLoader.enqueue(request)
            setOnClickListener {
                click.invoke(news)

            }
        }
    }

    override fun getLayout(): Int = R.layout.news_item

    override fun isSameAs(other: com.xwray.groupie.Item<*>): Boolean {
        return (other as NewsItemItem).news.id == news.id
    }

    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>): Boolean {
        // Only the view count is compared, so Groupie rebinds a row whose count changed even when
        // its id is the same.
        return (other as NewsItemItem).news.countView == news.countView
    }
}
