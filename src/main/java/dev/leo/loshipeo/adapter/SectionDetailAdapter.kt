package dev.leo.loshipeo.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import dev.leo.loshipeo.presenter.activity.SectionDetailFragment

class SectionDetailAdapter (fm: FragmentManager, var newsId:List<Int> = ArrayList(),
                            var stringExtra:String):FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
    override fun getItem(position: Int): Fragment {
        // Each page gets its news id, its index and the total, e.g. third of five gets (id, 2, 5);
        // every page shares one title.
        return SectionDetailFragment.newInstance(newsId[position],position,
            newsId.size).also {
                it.newsTitle = stringExtra
        }
    }

    override fun getCount(): Int = newsId.size
}
