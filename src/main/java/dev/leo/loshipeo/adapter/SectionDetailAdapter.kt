package dev.leo.loshipeo.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import dev.leo.loshipeo.presenter.activity.SectionDetailFragment

class SectionDetailAdapter (fm: FragmentManager, var pageIds:List<Int> = ArrayList(),
                            var newsTitle:String):FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
    override fun getItem(position: Int): Fragment {
        // Each page gets its page id, its index and the total, e.g. third of five gets (id, 2, 5);
        // every page shares one title.
        return SectionDetailFragment.newInstance(pageIds[position],position,
            pageIds.size).also {
                it.newsTitle = newsTitle
        }
    }

    override fun getCount(): Int = pageIds.size
}
