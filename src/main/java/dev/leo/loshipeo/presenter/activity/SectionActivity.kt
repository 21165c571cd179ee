package dev.leo.loshipeo.presenter.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.valvotra.client.hide
import com.valvotra.client.visible
import dev.leo.loshipeo.R
import dev.leo.loshipeo.adapter.SectionDetailAdapter
import dev.leo.loshipeo.viewmodel.AppViewModel
import kotlinx.android.synthetic.main.activity_section.*
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import leoperez.com.extras.ExtrasUtil
import leoperez.com.extras.LifeCycleBanner
import org.jetbrains.anko.browse
import org.koin.androidx.viewmodel.ext.android.viewModel

class SectionActivity : BaseActivity(), SectionDetailFragment.EnableButtonLink {

    val model: AppViewModel by viewModel()

    lateinit var link: String

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_section)
        super.onCreate(savedInstanceState)
        tv_title.text = intent.getStringExtra(NEWS_TITLE)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        lifecycle.addObserver(LifeCycleBanner(adView))
        btn_next.setOnClickListener { pager.setCurrentItem(pager.currentItem + 1, false) }
        btn_prev.setOnClickListener { pager.setCurrentItem(pager.currentItem - 1, false) }
        btn_link.setOnClickListener {
            ExtrasUtil.showInterstitial {
                browse(link)
            }
        }
    }

    override fun initObservers() {
        lifecycleScope.launch {
            // debounce passes a page list on only after 1000 ms with no newer one. Each list that
            // arrives builds a new adapter and adds one more page listener. A missing NEWS_ID
            // extra reads as 0.
            model.getPageFromNews(intent.getIntExtra(NEWS_ID, 0)).debounce(1000).collect { pages ->
                if (pages.size == 1) {
                    btn_prev.hide()
                    btn_next.hide()
                }
                pager.adapter = SectionDetailAdapter(supportFragmentManager, pages, intent.getStringExtra(NEWS_TITLE))
                pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    override fun onPageSelected(position: Int) {
                        ExtrasUtil.showInterstitial { }
                        if (position > 0) { btn_prev.visible() } else { btn_prev.hide() }
                        // Next shows on every page but the last. With 3 pages it shows at
                        // positions 0 and 1 and hides at 2.
                        if (position < pages.size - 1) { btn_next.visible() } else { btn_next.hide() }
                    }
                })
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including home/up, acts as back.
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun showButton(show: Boolean, title: String, actionLink: String, pagePos: Int) {
        // Only the fragment for the page on screen can show the link button. A call from any other
        // page hides it.
        if (show && pagePos == pager.currentItem) {
            btn_link.visible()
            btn_link.text = title
            link = actionLink
        } else {
            btn_link.hide()
        }
    }
}
