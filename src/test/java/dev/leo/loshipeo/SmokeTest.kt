package dev.leo.loshipeo

import android.os.Looper
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import dev.leo.loshipeo.presenter.activity.PickTagsActivties
import dev.leo.loshipeo.presenter.activity.SplashActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                when (request.path!!.substringBefore('?')) {
                    "/api/langs" -> """{"data":[{"id":1,"code":"es","name":"Español"},{"id":2,"code":"en","name":"English"}]}"""
                    "/api/tags" -> """{"data":[{"id":1,"lang_id":2,"name":"tips","color":"#FF1565C0"},{"id":2,"lang_id":2,"name":"news","color":"#FF2E7D32"},{"id":3,"lang_id":1,"name":"trucos","color":"#FF6A1B9A"}]}"""
                    else -> """{"data":null}"""
                })
        }
        start()
        System.setProperty("loshipeo.api.url", url("/").toString())
    }

    @After
    fun tearDown() { stopKoin(); server.shutdown() }

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 10000
        var next: android.content.Intent? = null
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(splash).nextStartedActivity
            if (next != null) break
            Thread.sleep(20)
        }
        println("next=$next appLang=${App.appLang}")
        val pick = Robolectric.buildActivity(PickTagsActivties::class.java, next).setup().get()
        val rv = pick.findViewById<RecyclerView>(R.id.rv)
        val deadline2 = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline2 && (rv.adapter?.itemCount ?: 0) == 0) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        println("chips=${rv.adapter?.itemCount} btn=${pick.findViewById<Button>(R.id.btn_continue).text}")
        assertEquals(2, rv.adapter?.itemCount)
    }
}
