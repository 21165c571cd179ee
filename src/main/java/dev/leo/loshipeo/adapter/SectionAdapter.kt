/*
 * Pager adapter with one page per Tag: the first page is always the home fragment, and each later
 * page is a SectionFragment for its Tag.
 */
package dev.leo.loshipeo.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import dev.leo.loshipeo.db.entities.Tag
import dev.leo.loshipeo.presenter.activity.HomeFragemnt
import dev.leo.loshipeo.presenter.activity.SectionFragment

class SectionAdapter constructor(fm: FragmentManager, var titles:List<Tag> = ArrayList())
    : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return if (position ==0){
            HomeFragemnt()
        }else{
            SectionFragment.newInstance(titles[position])
        }
    }

    override fun getCount(): Int = titles.size

    /**
     * Titles come from every Tag, so titles[0] names the home tab.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position].name.capitalize()

    /**
     * Gives -1 when the Tag is not in the list.
     */
    fun getTabPosition(tab:Tag):Int = titles.indexOf(tab)
}
