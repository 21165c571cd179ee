/*
 * Groupie row that shows one news entry under its tag: the tag name, the news title and an image
 * fetched with Coil from the server's file endpoint. Tapping the row passes the Tag, not the News,
 * to the click callback given by the owner.
 */
package dev.leo.loshipeo.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import coil.Coil
import coil.request.ImageRequest
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import dev.leo.loshipeo.R
import dev.leo.loshipeo.db.entities.News
import dev.leo.loshipeo.db.entities.Tag
import dev.leo.loshipeo.di.API_URL

class HomeItem(val data: Pair<Tag, News>, val click:(Tag) -> Unit): Item() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.apply {
            findViewById<AppCompatTextView>(R.id.tv_tag).text = data.first.name
            findViewById<AppCompatTextView>(R.id.tv_title).text = data.second.title
            val imvNews = findViewById<AppCompatImageView>(R.id.imv_news)
            // The image is addressed by its id, e.g. imageId 42 gives API_URL followed by
            // /api/file/42.
            val url = "${API_URL}/api/file/${data.second.imageId}"
            val imageLoader = Coil.imageLoader(imvNews.context)
            val request = ImageRequest.Builder(imvNews.context)
                .data(url)
                .target(imvNews)
                .apply {
                    // The same drawable shows while loading and when the request fails.
                    placeholder(R.drawable.placeholder_portrait)
                    error(R.drawable.placeholder_portrait)
                    crossfade(true)
                }
                .build()
            imageLoader.enqueue(request)
            setOnClickListener {
                click.invoke(data.first)
            }
        }
    }

    override fun getLayout(): Int = R.layout.new_item

    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>): Boolean {
        // Rows count as the same item, and as unchanged, when their news ids match; a row of
        // another type gives null here.
        return (other as? HomeItem)?.data?.second?.id == data.second.id
    }

    override fun isSameAs(other: com.xwray.groupie.Item<*>): Boolean {
        return (other as? HomeItem)?.data?.second?.id == data.second.id
    }
}
