/*
 * Html.ImageGetter that returns a LevelListDrawable at once for each image source. Level 0 holds
 * the placeholder. When coil delivers the image, it is added as level 1, the bounds switch to its
 * size and the level is raised. The TextView's text is then set again so it lays out anew. The
 * drawable returned here is the one the text keeps, so changing its level changes what the text
 * shows.
 */
package dev.leo.loshipeo.presenter.activity

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import coil.Coil
import coil.request.ImageRequest
import dev.leo.loshipeo.R

/**
 * Loads each <img> of an HTML text with coil; the TextView shows the placeholder until the image is in.
 */
class ImageGetter(
    private val resources: Resources,
    private val textView: TextView,
    private val context: Context
) : Html.ImageGetter {

    override fun getDrawable(source: String): Drawable {
        val holder = LevelListDrawable()
        ResourcesCompat.getDrawable(resources, R.drawable.placeholder_land, null)?.let {
            holder.addLevel(0, 0, it)
            // If the placeholder is missing, the holder has no level and zero bounds until the
            // image arrives.
            holder.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
        }
        Coil.imageLoader(context).enqueue(
            ImageRequest.Builder(context).data(source).target { image ->
                holder.addLevel(1, 1, image)
                holder.setBounds(0, 0, image.intrinsicWidth, image.intrinsicHeight)
                holder.level = 1
                // Setting the text again lays it out with the image's size.
                textView.text = textView.text
            }.build()
        )
        return holder
    }
}
