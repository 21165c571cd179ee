// Stand-in for Groupie (com.xwray.groupie), which Maven Central does not serve: a small working
// RecyclerView adapter over Items, with only the members that this app calls.
package com.xwray.groupie

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

interface Group

fun interface OnAsyncUpdateListener {
    fun onUpdateComplete()
}

open class GroupieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

abstract class Item<VH : GroupieViewHolder> : Group {
    abstract fun getLayout(): Int

    abstract fun bind(viewHolder: VH, position: Int)

    abstract fun createViewHolder(itemView: View): VH

    /**
     * Compares with equals, whereas Groupie compares view type and item id.
     */
    open fun isSameAs(other: Item<*>): Boolean = this == other

    open fun hasSameContentAs(other: Item<*>): Boolean = this == other

    @Suppress("UNCHECKED_CAST")
    internal fun bindHolder(viewHolder: GroupieViewHolder, position: Int) = bind(viewHolder as VH, position)
}

/** Shows one row a Group, each of which is an Item here; the view type is the item's layout. */
class GroupAdapter<VH : GroupieViewHolder> : RecyclerView.Adapter<GroupieViewHolder>() {
    private var items: List<Item<*>> = emptyList()

    fun updateAsync(groups: List<Group>) = updateAsync(groups, null)

    /** Replaces the items, moving and rebinding only the rows that the diff finds changed. */
    fun updateAsync(groups: List<Group>, listener: OnAsyncUpdateListener?) {
        // Computes the diff on the calling thread before returning, whereas Groupie's updateAsync
        // diffs on a background thread and calls the listener later.
        val old = items
        val new = groups.map { it as Item<*> }
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(o: Int, n: Int) = old[o].getLayout() == new[n].getLayout() && new[n].isSameAs(old[o])
            override fun areContentsTheSame(o: Int, n: Int) = new[n].hasSameContentAs(old[o])
        })
        items = new
        diff.dispatchUpdatesTo(this)
        listener?.onUpdateComplete()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getLayout()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupieViewHolder =
        items.first { it.getLayout() == viewType }
            .createViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: GroupieViewHolder, position: Int) =
        items[position].bindHolder(holder, position)
}
