/*
 * Shows tags as Material chips in a RecyclerView list and tracks the chosen ones in selectedMap,
 * keyed by tag id. bind colors each chip from the tag's color string and sets its checked state
 * from the map. A click adds or removes the tag in the map, copies the chip's checked state into
 * tag.selected, and passes the tag to click. updateSelection rebuilds the map from a list's
 * selected flags, and selectedCount reports its size.
 */
package dev.leo.loshipeo.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.valvotra.client.inflate
import dev.leo.loshipeo.R
import dev.leo.loshipeo.db.entities.Tag

class TagsAdapter(val click: (Tag) -> Unit) :
    ListAdapter<Tag, TagsAdapter.ViewHolder>(TagDiffCallback()) {

    /**
     * Keyed by tag id so a toggle is a single lookup; bind reads it for every row, so it decides
     * which chips show as checked.
     */
    val selectedMap: HashMap<Int, Tag> = HashMap()

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(tag: Tag) {
            // ColorStateList takes the first spec whose states all match. Only a chip both checked
            // and selected gets the tag color; checked but not selected fails both specs and falls
            // to the empty default, white.
            val states =
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_checked, android.R.attr.state_selected),
                        intArrayOf(
                            -android.R.attr.state_checked,
                            -android.R.attr.state_selected
                        ),
                        intArrayOf()
                    ),
                    intArrayOf(
                        Color.parseColor(tag.color),
                        Color.WHITE,
                        Color.WHITE
                    )
                )

            // Mirrors the background specs: white text only on the tag-colored state and black on
            // white otherwise, keeping the text readable.
            val textColors =
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_checked, android.R.attr.state_selected),
                        intArrayOf(
                            -android.R.attr.state_checked,
                            -android.R.attr.state_selected
                        ),
                        intArrayOf()
                    ),
                    intArrayOf(
                        Color.WHITE,
                        Color.BLACK,
                        Color.BLACK
                    )
                )

            (itemView as Chip).apply {
                text = tag.name.capitalize()
                setTextColor(textColors)
                // Color.parseColor throws IllegalArgumentException when tag.color is not a color
                // string it accepts, such as #RRGGBB.
                chipStrokeColor = ColorStateList.valueOf(Color.parseColor(tag.color))
                chipBackgroundColor = states
                // The checked state comes from the map, not tag.selected, so a recycled view shows
                // the state for its current tag.
                isChecked = selectedMap.contains(tag.id)
            }


            // The listener is set again on each bind so it captures the tag now bound to this
            // recycled view.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (selectedMap.contains(tag.id)) {
                        selectedMap.remove(tag.id)
                    } else {
                        tag.selected = true
                        selectedMap[tag.id] = tag
                    }
                    // This replaces the true set above with the chip's checked state.
                    tag.selected = (itemView as Chip).isChecked
                    click(tag)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.chip_layout))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class TagDiffCallback : DiffUtil.ItemCallback<Tag>() {
        override fun areItemsTheSame(oldItem: Tag, newItem: Tag): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Only selected is compared, so a tag whose name or color changes but keeps its id and
         * flag is not rebound.
         */
        override fun areContentsTheSame(oldItem: Tag, newItem: Tag): Boolean {
            return oldItem.selected == newItem.selected
        }
    }

    /**
     * With several selected tags sharing an id, the last one in the list is the one kept.
     */
    fun updateSelection(tags: ArrayList<Tag>) {
        selectedMap.clear()
        tags.filter { x -> x.selected }.forEach { item ->
            selectedMap[item.id] = item
        }
    }

    fun selectedCount() = selectedMap.size
}
