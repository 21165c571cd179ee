/*
 * Robolectric tests of the home screen over three stored tags. They check the tab set for the app
 * language and the default 12-hour check alarm. They also cover the home list's update row and
 * newest-news rows with their clicks, a tag tab's news list, and opening a news with its view
 * count post.
 */
package dev.leo.loshipeo

import android.app.AlarmManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import dev.leo.loshipeo.db.entities.Tag
import dev.leo.loshipeo.presenter.activity.HomeActivity
import dev.leo.loshipeo.presenter.activity.HomeFragemnt
import dev.leo.loshipeo.presenter.activity.NEWS_ID
import dev.leo.loshipeo.presenter.activity.NEWS_TITLE
import dev.leo.loshipeo.presenter.activity.SectionActivity
import dev.leo.loshipeo.presenter.activity.SectionFragment
import dev.leo.loshipeo.presenter.activity.SettingsActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HomeTest : AppTestBase() {

    @Before
    fun storeTags() = io {
        // Tags 1 and 2 belong to language 7, the app language set in AppTestBase, and tag 4 to
        // language 1, so only the first two should get tabs.
        db.TagsDao().insert(Tag(1, 7, "tips", "#FF1565C0"), Tag(2, 7, "privacy", "#FF2E7D32"), Tag(4, 1, "trucos"))
    }

    /**
     * setup drives the activity through create, start, resume and visible.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Collects every TextView's text in depth-first child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun homeHasAHomeTabAndOneTabPerTagOfTheAppLanguage() {
        val activity = home()
        val tabs = activity.findViewById<TabLayout>(R.id.tab)
        // Tabs fill in asynchronously; three means Home plus the two language-7 tags.
        waitUntil { tabs.tabCount == 3 }
        // Tab titles show the tag names capitalized.
        assertEquals(listOf("Home", "Tips", "Privacy"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        // With default preferences, the home screen has scheduled exactly one repeating check
        // every 12 hours.
        assertEquals(12 * AlarmManager.INTERVAL_HOUR, alarms.single().interval)
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        // The settings menu item starts SettingsActivity.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun homeTabShowsTheUpdateRowAndTheNewestNewsOfEachTagWithNews() {
        // 2.24.9 is older than the server's 2.24.10, so the home list should get an update row.
        installWhatsApp("2.24.9")
        val activity = home()
        val rv = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragemnt>().single().requireView().findViewById<RecyclerView>(R.id.rv)
        // Row 0 is the update row and row 1 the newest news of tag 1. Tag 2 gets no row because
        // its content query falls back to the empty /api/content answer.
        waitUntil { rv.childCount == 2 && texts(rv.getChildAt(1)).contains("Pin your chats") }
        // The update row shows its label, availability, installed and latest versions and the
        // date, in view order.
        assertEquals(listOf("Whatsapp", " available", " 2.24.9", " 2.24.10", "2026-12-01"), texts(rv.getChildAt(0)))
        // A news row shows its tag name and title.
        assertEquals(listOf("tips", "Pin your chats"), texts(rv.getChildAt(1)))

        rv.getChildAt(1).performClick()
        // Clicking a news row switches the pager to that tag's tab, index 1.
        assertEquals(1, activity.findViewById<ViewPager>(R.id.pager).currentItem)
        rv.getChildAt(0).performClick()
        // Clicking the update row opens the update dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun tagTabListsItsPublishedNewsAndOpensOne() {
        val activity = home()
        val fragments = { activity.supportFragmentManager.fragments.filterIsInstance<SectionFragment>() }
        // One SectionFragment per tag tab.
        waitUntil { fragments().size == 2 }
        val tips = fragments().first { it.tag!!.id == 1 }.requireView()
        val privacy = fragments().first { it.tag!!.id == 2 }.requireView()
        val rv = tips.findViewById<RecyclerView>(R.id.rv)
        // Tag 2's query gets the empty list, so its fragment shows the empty view.
        waitUntil { rv.childCount == 2 && privacy.findViewById<View>(R.id.empty).isShown }
        assertTrue(requests.any { it.startsWith("/api/content?tags_id=1&published=1 ") })
        // Opening tag 1's tab also posted a store request whose body ends with &tag_id=1.
        assertTrue(posted("/api/tagsphone/store").any { it.endsWith("&tag_id=1") })
        // Each row shows the title and view count.
        assertEquals(listOf("Pin your chats", "12"), texts(rv.getChildAt(0)))
        // Saving the news linked pages 1 and 2 to news 1.
        assertEquals(listOf(1, 2), runBlocking { db.pagesDao().getPageFromNews(1).first() })

        rv.getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SectionActivity::class.java.name, opened.component!!.className)
        // The opened intent carries the news id and title.
        assertEquals(1, opened.getIntExtra(NEWS_ID, 0))
        assertEquals("Pin your chats", opened.getStringExtra(NEWS_TITLE))
        // Opening a news posts its id to the count endpoint exactly once.
        waitUntil { posted("/api/content/count") == listOf("id=1") }
    }
}
