// Stand-in for Groupie's kotlin-android-extensions Item and GroupieViewHolder (not served on Maven
// Central): an Item whose view holder is the plain row view.
package com.xwray.groupie.kotlinandroidextensions

import android.view.View

/**
 * Lacks Groupie's containerView, which synthetic view lookups use.
 */
open class GroupieViewHolder(itemView: View) : com.xwray.groupie.GroupieViewHolder(itemView)

abstract class Item : com.xwray.groupie.Item<GroupieViewHolder>() {
    override fun createViewHolder(itemView: View) = GroupieViewHolder(itemView)
}
