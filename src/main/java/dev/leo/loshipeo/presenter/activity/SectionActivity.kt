/*
 * Shows the pages of one news item in a ViewPager, with previous/next buttons, a link button and a
 * banner ad. onCreate sets up the toolbar, banner and button clicks, and initObservers fills the
 * pager from the page list for the NEWS_ID extra. Page fragments call showButton through
 * EnableButtonLink to show or hide the link button and to set the link it opens. link is lateinit,
 * so it holds a value only after showButton has run with show true for the current page.
 */
package dev.leo.loshipeo.presenter.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdView
import com.valvotra.client.hide
import com.valvotra.client.visible
import dev.leo.loshipeo.R
import dev.leo.loshipeo.adapter.SectionDetailAdapter
import dev.leo.loshipeo.viewmodel.AppViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import leoperez.com.extras.ExtrasUtil
import leoperez.com.extras.LifeCycleBanner
import org.jetbrains.anko.browse
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Intent extra keys: NEWS_ID carries the news item's Int id and NEWS_TITLE its title string.
 */
const val NEWS_ID = "ni"

const val NEWS_TITLE = "nt"

class SectionActivity : BaseActivity(), SectionDetailFragment.EnableButtonLink {

    val model: AppViewModel by viewModel()

    lateinit var link: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate, so its views already exist when the base
        // class's onCreate runs.
        setContentView(R.layout.activity_section)
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(NEWS_TITLE)
        // The toolbar's own title is blanked because the NEWS_TITLE text shows in tv_title
        // instead.
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        lifecycle.addObserver(LifeCycleBanner(findViewById<AdView>(R.id.adView)))
        // The arrows move one page without smooth scrolling; ViewPager clamps an index past either
        // end, such as -1 on page 0.
        findViewById<Button>(R.id.btn_next).setOnClickListener { findViewById<ViewPager>(R.id.pager).setCurrentItem(findViewById<ViewPager>(R.id.pager).currentItem + 1, false) }
        findViewById<Button>(R.id.btn_prev).setOnClickListener { findViewById<ViewPager>(R.id.pager).setCurrentItem(findViewById<ViewPager>(R.id.pager).currentItem - 1, false) }
        findViewById<Button>(R.id.btn_link).setOnClickListener {
            // The browser opens only from the interstitial callback.
            ExtrasUtil.showInterstitial {
                browse(link)
            }
        }
    }

    override fun initObservers() {
        lifecycleScope.launch {
            // debounce passes a page list on only after 1000 ms with no newer one. Each list that
            // arrives builds a new adapter and replaces the page listener. A missing NEWS_ID
            // extra reads as 0.
            model.getPageFromNews(intent.getIntExtra(NEWS_ID, 0)).debounce(1000).collect { pages ->
                if (pages.size == 1) {
                    findViewById<Button>(R.id.btn_prev).hide()
                    findViewById<Button>(R.id.btn_next).hide()
                }
                findViewById<ViewPager>(R.id.pager).adapter = SectionDetailAdapter(supportFragmentManager, pages, intent.getStringExtra(NEWS_TITLE) ?: "")
                // The old listener is dropped so that only one listener, holding the latest pages
                // list, stays attached.
                findViewById<ViewPager>(R.id.pager).clearOnPageChangeListeners()
                findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    override fun onPageSelected(position: Int) {
                        ExtrasUtil.showInterstitial { }
                        if (position > 0) { findViewById<Button>(R.id.btn_prev).visible() } else { findViewById<Button>(R.id.btn_prev).hide() }
                        // With 3 pages, position 0 hides prev and shows next, and position 2 shows
                        // prev and hides next.
                        if (position < pages.size - 1) { findViewById<Button>(R.id.btn_next).visible() } else { findViewById<Button>(R.id.btn_next).hide() }
                    }
                })
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home/up acts as back; the page fragment's share goes on to the fragment.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun showButton(show: Boolean, title: String, actionLink: String, pagePos: Int) {
        // A request applies only for the page on screen: with page 1 current, a call with show
        // true and pagePos 2 hides the button.
        if (show && pagePos == findViewById<ViewPager>(R.id.pager).currentItem) {
            findViewById<Button>(R.id.btn_link).visible()
            findViewById<Button>(R.id.btn_link).text = title
            link = actionLink
        } else {
            findViewById<Button>(R.id.btn_link).hide()
        }
    }
}
