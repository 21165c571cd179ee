/*
 * Home screen showing a tabbed pager of tags collected from the view model, with a home tab
 * inserted first, a settings menu, and a banner ad bound to the activity lifecycle. Each emission
 * of the tag flow replaces the pager's adapter, and gotoTab depends on that adapter already being
 * set.
 */
package dev.leo.loshipeo.presenter.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic
import dev.leo.loshipeo.App
import dev.leo.loshipeo.R
import dev.leo.loshipeo.adapter.SectionAdapter
import dev.leo.loshipeo.db.entities.Tag
import dev.leo.loshipeo.updater.utils.UtilsApp
import dev.leo.loshipeo.util.ExceptionHandler
import dev.leo.loshipeo.viewmodel.AppViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import leoperez.com.extras.ExtrasUtil
import leoperez.com.extras.LifeCycleBanner
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeActivity : BaseActivity(), TabAction {
    val model: AppViewModel by viewModel()
    override fun onCreate(savedInstanceState: Bundle?) {
        ExceptionHandler.register(this, "", "")
        // Leaves this activity as the only open one by finishing every other activity.
        ActivityUtils.finishOtherActivities(HomeActivity::class.java)
        // The layout is set before super.onCreate so that the findViewById calls below find their
        // views.
        setContentView(R.layout.activity_home)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        lifecycle.addObserver(LifeCycleBanner(findViewById<AdView>(R.id.adView)))
        // App.appPreferences must already be initialized here, or the non-null assertion throws.
        UtilsApp.setNotification(this, App.appPreferences!!.enableNotifications, App.appPreferences!!.hoursNotification)
        ExtrasUtil.rathisApp(this)
    }

    override fun initViews() {
        findViewById<TabLayout>(R.id.tab).setupWithViewPager(findViewById<ViewPager>(R.id.pager))
        loadTags()
    }

    private fun loadTags() {
        lifecycleScope.launch {
            model.getTags().collect { list ->
                findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 5
                findViewById<ViewPager>(R.id.pager).adapter = SectionAdapter(
                    supportFragmentManager, list.toMutableList().apply {
                        // The home tab always comes first
                        add(0, Tag(name = getString(R.string.home)))
                    }
                )
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        val item = menu.findItem(R.id.action_settings)
        item.icon = IconicsDrawable(this@HomeActivity).icon(MaterialDesignIconic.Icon.gmi_settings).color(Color.WHITE).actionBar()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Settings opens only from the interstitial callback, and the click still goes to the
        // superclass handler.
        ExtrasUtil.showInterstitial { startActivity(Intent(this, SettingsActivity::class.java)) }
        return super.onOptionsItemSelected(item)
    }

    override fun gotoTab(tab: Tag) {
        // Needs at least one tag emission first, because a null adapter makes this cast throw.
        findViewById<ViewPager>(R.id.pager).currentItem =
            (findViewById<ViewPager>(R.id.pager).adapter as SectionAdapter).getTabPosition(tab)
    }
}
