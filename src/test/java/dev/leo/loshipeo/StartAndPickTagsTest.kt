/*
 * Drives the first-run flow under Robolectric: the launcher activity, how AppRepository.setAppLang
 * picks the app language, the tag picker screen, and TagsAdapter's selection and diff rules. The
 * app, database and recorded server requests come from AppTestBase. Work ends on other threads, so
 * each test polls with waitUntil and reads the database through io. The picker test expects three
 * tags in the app language, with ids 1 to 3 in chip order.
 */
package dev.leo.loshipeo

import android.app.Activity
import android.graphics.Color
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.onesignal.OneSignal
import dev.leo.loshipeo.adapter.TagsAdapter
import dev.leo.loshipeo.db.entities.Languaje
import dev.leo.loshipeo.db.entities.Tag
import dev.leo.loshipeo.presenter.activity.HomeActivity
import dev.leo.loshipeo.presenter.activity.PickTagsActivties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartAndPickTagsTest : AppTestBase() {

    @Test
    fun launcherStoresLanguagesSetsAppLanguageAndOpensPickTags() {
        // Resetting to 0 first means the later check for 7 can pass only if the launcher set it.
        App.appLang = 0
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        // The start may be queued after setup returns, so the test polls instead of asserting at
        // once.
        waitUntil { shadowOf(launcher).peekNextStartedActivity() != null }
        assertEquals(PickTagsActivties::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        assertEquals(7, App.appLang)
        assertEquals(listOf("en", "es"), io { db.LanguajeDao().getLanguages().map { it.code } })
    }

    @Test
    fun appLanguageIsTheDeviceLanguageElseTwo() {
        val repository = GlobalContext.get().get<dev.leo.loshipeo.repository.AppRepository>()
        // Robolectric's device locale is English, so the "en" entry's 9 is chosen; in the second
        // list no entry is "en", so the fallback 2 is used.
        repository.setAppLang(arrayListOf(Languaje("es", 1), Languaje("en", 9)))
        assertEquals(9, App.appLang)
        repository.setAppLang(arrayListOf(Languaje("es", 1), Languaje("fr", 3)))
        assertEquals(2, App.appLang)
    }

    @Test
    fun pickTagsShowsTheAppLanguageTagsAndStoresEachTap() {
        val activity = Robolectric.buildActivity(PickTagsActivties::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv)
        // Chips appear only after the tags load, so the test waits for exactly three rows.
        waitUntil { rv.childCount == 3 }
        val chips = (0 until 3).map { rv.getChildAt(it) as Chip }
        assertEquals(listOf("Tips", "Privacy", "Stickers"), chips.map { it.text.toString() })
        assertEquals(Color.parseColor("#FF2E7D32"), chips[1].chipStrokeColor!!.defaultColor)
        val button = activity.findViewById<Button>(R.id.btn_continue)
        // Three picks are required, and the button text counts down the picks still needed.
        assertEquals("Pick 3 more", button.text)

        chips[0].performClick()
        chips[1].performClick()
        assertEquals("Pick 1 more", button.text)
        button.performClick()
        // With only two picks, tapping the button starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        // Tapping a picked chip unpicks it, so the count goes back up to 2.
        chips[1].performClick()
        assertEquals("Pick 2 more", button.text)
        chips[1].performClick()
        chips[2].performClick()
        assertEquals("Continue", button.text)

        val token = OneSignal.getDeviceState()!!.pushToken
        // Every tap posts, unpicks included: taps on tags 1, 2, 2, 2 and 3 make five posts, and
        // three tags end up selected.
        waitUntil { posted("/api/tagsphone/store").size == 5 && io { db.TagsDao().getTagSelected() } == 3 }
        // The posts may finish in any order, so they are sorted before being compared.
        assertEquals(listOf(1, 2, 2, 2, 3).map { "phone=$token&tag_id=$it" }, posted("/api/tagsphone/store").sorted())
        assertEquals(listOf(1, 2, 3), io { db.TagsDao().getTags().filter { it.selected }.map { it.id } })
        button.performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun updateSelectionKeepsOnlySelectedTags() {
        val adapter = TagsAdapter {}
        // Only the tags flagged selected become keys in selectedMap, and an empty list clears it
        // to a count of 0.
        adapter.updateSelection(arrayListOf(Tag(1, selected = true), Tag(2), Tag(3, selected = true)))
        assertEquals(setOf(1, 3), adapter.selectedMap.keys)
        adapter.updateSelection(arrayListOf())
        assertEquals(0, adapter.selectedCount())
    }

    @Test
    fun tagDiffMatchesTagsByIdAndRebindsThoseWhoseSelectionChanged() {
        val diff = TagsAdapter.TagDiffCallback()
        // Items match on id alone, but contents differ once selected changes, so DiffUtil rebinds
        // a chip whose pick changed.
        assertTrue(diff.areItemsTheSame(Tag(1), Tag(1, selected = true)))
        assertFalse(diff.areItemsTheSame(Tag(1), Tag(2)))
        assertTrue(diff.areContentsTheSame(Tag(2), Tag(2)))
        assertFalse(diff.areContentsTheSame(Tag(1), Tag(1, selected = true)))
    }
}
