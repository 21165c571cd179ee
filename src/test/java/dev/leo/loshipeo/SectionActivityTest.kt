/*
 * Robolectric test of the news reader with two pages stored for news 1. It checks the pager, page
 * titles and position, image loading and the per-page link button. It also checks sharing and
 * finishing on the home arrow.
 */
package dev.leo.loshipeo

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import dev.leo.loshipeo.db.entities.Page
import dev.leo.loshipeo.presenter.activity.NEWS_ID
import dev.leo.loshipeo.presenter.activity.NEWS_TITLE
import dev.leo.loshipeo.presenter.activity.SectionActivity
import dev.leo.loshipeo.presenter.activity.SectionDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SectionActivityTest : AppTestBase() {

    @Test
    fun newsPagesShowInThePagerWithTheirLinkButtonAndShare() {
        io {
            // Pages go straight into the database. Page 1 has HTML with an image on the mock
            // server and no button; page 2 has a button text and link.
            db.pagesDao().insert(
                Page(newsId = 1, id = 1, title = "Long press", content = "<p>Hold the chat</p><img src=\"${server.url("/api/file/4")}\">"),
                Page(newsId = 1, id = 2, title = "Tap the pin", textButton = "Open the guide", linkButton = "https://example.org/guide")
            )
        }
        val intent = Intent().putExtra(NEWS_ID, 1).putExtra(NEWS_TITLE, "Pin your chats")
        val activity = Robolectric.buildActivity(SectionActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        val link = activity.findViewById<Button>(R.id.btn_link)
        val page = { n: Int -> activity.supportFragmentManager.fragments.filterIsInstance<SectionDetailFragment>()[n].requireView() }
        // Waits for both pages in the adapter and for the first page's text to be shown.
        waitUntil { pager.adapter?.count == 2 && page(0).findViewById<View>(R.id.tv_text).isShown }
        assertEquals("Pin your chats", activity.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("Long press", page(0).findViewById<TextView>(R.id.tv_title).text)
        // Position text is the page number over the page count.
        assertEquals("1/2", page(0).findViewById<TextView>(R.id.tv_position).text)
        // The HTML is rendered, so the text starts with the paragraph's words, not its tags.
        assertTrue(page(0).findViewById<TextView>(R.id.tv_text).text.startsWith("Hold the chat"))
        // ImageGetter requests the image from the server. The path has no answer, so it gets 500
        // and the placeholder stays, which is all this test needs.
        waitUntil { requests.any { it.startsWith("/api/file/4 ") } }
        // Page 1 has no button, so the link button is hidden but keeps its space.
        assertEquals(View.INVISIBLE, link.visibility)

        activity.findViewById<Button>(R.id.btn_next).performClick()
        // Moving to page 2 shows its button.
        waitUntil { link.isShown }
        assertEquals("Open the guide", link.text)
        // A showButton call for position 0 while page 2 is current hides the button, so only the
        // current page's call counts.
        activity.showButton(true, "Elsewhere", "https://example.org/other", 0)
        assertEquals(View.INVISIBLE, link.visibility)
        // Restores page 2's button before clicking it.
        activity.showButton(true, "Open the guide", "https://example.org/guide", 1)
        link.performClick()
        // The click opens the link as a view intent.
        assertEquals("https://example.org/guide", shadowOf(activity).nextStartedActivity.dataString)

        shadowOf(activity).clickMenuItem(R.id.action_share)
        // Sharing goes through a chooser, and the real intent is its EXTRA_INTENT. Its text is the
        // news title followed by the app's store link.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(
            "Pin your chats https://play.google.com/store/apps/details?id=dev.leo.loshipeo",
            shared.getStringExtra(Intent.EXTRA_TEXT)
        )
        assertFalse(activity.isFinishing)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        // The home arrow finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
