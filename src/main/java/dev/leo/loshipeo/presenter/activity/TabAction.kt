/*
 * Single-method callback; the caller passes the Tag whose tab to show.
 */
package dev.leo.loshipeo.presenter.activity

import dev.leo.loshipeo.db.entities.Tag

/**
 * A host of tag tabs that can switch to the tab of a tag.
 */
interface TabAction {
    fun gotoTab(tab: Tag)
}
