/*
 * Shared Robolectric fixture. Each test gets the app, a mock server on its own port and a request
 * log. Helpers read the database off the main thread, pump the main looper while waiting, and fake
 * an installed package.
 */
package dev.leo.loshipeo

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import dev.leo.loshipeo.di.HeroTravDB
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app as the manifest starts it, against a MockWebServer that answers from [answers] (full
 * path first, then the path without its query) and records each request as "path body".
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    /**
     * Answers by path. /api/content is the fallback for any content query without its own entry.
     * Tests remove keys to make those paths fail.
     */
    val answers = mutableMapOf(
        "/api/langs" to """{"data":[{"id":1,"code":"es","name":"Español"},{"id":7,"code":"en","name":"English"}]}""",
        "/api/tags" to """{"data":[{"id":1,"lang_id":7,"name":"tips","color":"#FF1565C0"},
            {"id":2,"lang_id":7,"name":"privacy","color":"#FF2E7D32"},{"id":3,"lang_id":7,"name":"stickers","color":"#FFC62828"},
            {"id":4,"lang_id":1,"name":"trucos","color":"#FFEF6C00"}]}""",
        "/api/content?tags_id=1&published=1" to """{"data":[{"id":1,"tags_id":1,"title":"Pin your chats","count_view":12,"image_id":"1",
            "published":1,"pages":[{"id":1,"title":"Long press"},{"id":2,"title":"Tap the pin"}]},
            {"id":2,"tags_id":1,"title":"Format your messages","count_view":5,"published":1,"pages":[{"id":3,"title":"Bold"}]}]}""",
        "/api/content" to """{"data":[]}""",
        "/api/latest?package=com.whatsapp" to """{"data":{"latestVersion":"2.24.10","date":"2026-12-01","url":"https://example.org/wa"}}""",
        "/api/tagsphone/store" to """{"data":{}}""",
        "/api/content/count" to """{"data":{}}"""
    )
    /**
     * Written on the server's thread and read on the test thread, hence a concurrent list.
     */
    val requests = CopyOnWriteArrayList<String>()
    val server = MockWebServer()
    val app get() = RuntimeEnvironment.getApplication() as App
    val db: HeroTravDB get() = GlobalContext.get().get()

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Reading the body consumes it, so it is logged once here; GET requests log an
                // empty body.
                requests += "${request.path} ${request.body.readUtf8()}"
                // Exact path first, then without the query. Example:
                // /api/content?tags_id=2&published=1 has no entry and falls back to /api/content,
                // giving an empty list. A path with neither entry gets 500.
                val body = answers[request.path] ?: answers[request.path!!.substringBefore('?')]
                return body?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(500)
            }
        }
        server.start()
        // Must be set before anything first resolves Api from Koin, since the Retrofit single
        // reads API_URL only when it is built.
        System.setProperty("loshipeo.api.url", server.url("/").toString())
        // Tests run with app language 7, the language of tags 1 to 3 in the answers.
        App.appLang = 7
    }

    @After
    fun stopApp() {
        // Clears the global Koin context so the next test begins without the old graph.
        stopKoin()
        server.shutdown()
    }

    /**
     * Bodies of requests to exactly this path. The trailing space keeps /api/content from matching
     * /api/content/count; for example, "/api/content/count id=1" yields "id=1".
     */
    fun posted(path: String) = requests.filter { it.startsWith("$path ") }.map { it.substringAfter(' ') }

    /**
     * Blocks the test until block has run on the IO dispatcher, keeping database work off the main
     * thread.
     */
    fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** Runs the main looper (its clock too) and waits for the app's background work until condition holds. */
    fun waitUntil(condition: () -> Boolean) {
        // Fails with "timed out" after 15 seconds.
        val deadline = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // Advances the main looper's clock 100 ms, running whatever falls due, then sleeps
            // briefly so IO and server threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /**
     * Registers the package with versionName in the shadow package manager, so the app sees it
     * installed at that version.
     */
    fun installWhatsApp(version: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.whatsapp"
        versionName = version
        applicationInfo = ApplicationInfo().apply { packageName = "com.whatsapp" }
    })
}
