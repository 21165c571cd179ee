/*
 * Robolectric tests of app-wide services: the crash handler chain, the push token kept on
 * subscription change, how failed calls report cached data, and ApiCallObserver following only its
 * newest source. All run against AppTestBase's mock server and the app's Koin graph.
 */
package dev.leo.loshipeo

import androidx.lifecycle.MutableLiveData
import com.module.remote.util.ApiCallObserver
import com.module.remote.util.ApiCallState
import com.onesignal.OSSubscriptionState
import com.onesignal.OSSubscriptionStateChanges
import dev.leo.loshipeo.db.entities.News
import dev.leo.loshipeo.db.entities.Tag
import dev.leo.loshipeo.util.ExceptionHandler
import dev.leo.loshipeo.viewmodel.AppViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowLog

class AppServicesTest : AppTestBase() {

    @Test
    fun crashHandlerLogsTheCrashAndHandsItOn() {
        // Saved so that the finally block can put the JVM-wide handler back.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        val handedOn = mutableListOf<Throwable>()
        // This recording handler is the one register finds and must hand the crash on to.
        Thread.setDefaultUncaughtExceptionHandler { _, error -> handedOn += error }
        try {
            ExceptionHandler.register(app, "", "")
            val crash = IllegalStateException("boom")
            // Calls the installed handler directly, so the test thread survives and the chain runs
            // synchronously.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
            assertEquals(listOf(crash), handedOn)
            // Exactly one entry is logged, and its stack trace text includes the exception class
            // and message.
            assertTrue(ShadowLog.getLogsForTag("ExceptionHandler").single().msg.contains("IllegalStateException: boom"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }

    @Test
    fun subscriptionChangeKeepsThePushToken() {
        // A subscription state with a token stores it in App.deviceToken.
        app.onOSSubscriptionChanged(OSSubscriptionStateChanges(OSSubscriptionState("token-1")))
        assertEquals("token-1", App.deviceToken)
        // A null token is stored as an empty string.
        app.onOSSubscriptionChanged(OSSubscriptionStateChanges(OSSubscriptionState(null)))
        assertEquals("", App.deviceToken)
    }

    @Test
    fun failedCallsEndInErrorWithTheCachedDataOnlyWhereTheCacheIsUsed() {
        // One stored news row for tag 1, written on the IO dispatcher.
        io { db.newsDao().insert(News(id = 5, tagsId = 1, title = "Cached")) }
        // With these keys gone, the server answers 500 for news and languages. The /api/content
        // fallback must go too, or the news query would still get an empty list.
        answers.remove("/api/content?tags_id=1&published=1")
        answers.remove("/api/content")
        answers.remove("/api/langs")
        // A fresh view model on the repository from Koin, so no earlier state is observed.
        val model = AppViewModel(GlobalContext.get().get())
        var news: ApiCallState<ArrayList<News>>? = null
        var languages: ApiCallState<*>? = null
        model.newsObserver.observable.observeForever { news = it }
        model.languajeObserver.observable.observeForever { languages = it }
        model.news(Tag(id = 1))
        model.languaje()
        // Waits until both calls have failed.
        waitUntil { news?.status == ApiCallState.Status.ERROR && languages?.status == ApiCallState.Status.ERROR }
        // News uses the cache, so its error state still carries the stored row.
        assertEquals(listOf("Cached"), news!!.data!!.map { it.title })
        // Languages skip the cache, so their error state has no data.
        assertNull(languages!!.data)
    }

    @Test
    fun observerFollowsOnlyTheLatestCall() {
        val observer = ApiCallObserver<Int>()
        val first = MutableLiveData<ApiCallState<Int>>()
        val second = MutableLiveData<ApiCallState<Int>>()
        val seen = mutableListOf<Int?>()
        observer.observable.observeForever { seen += it.data }
        observer.build(MainScope(), first)
        // build attaches to the source asynchronously in the scope, so the test waits for it.
        waitUntil { first.hasObservers() }
        observer.build(MainScope(), second)
        waitUntil { second.hasObservers() }
        // Building on the second source detached the first.
        assertFalse(first.hasObservers())
        first.value = ApiCallState.success(1)
        second.value = ApiCallState.success(2)
        // Only the second source's value reaches the observer; the value set on the detached first
        // source is never seen.
        assertEquals(listOf(2), seen)

        // Calls in quick succession: only the last one's source stays, added once.
        val sources = List(5) { MutableLiveData<ApiCallState<Int>>() }
        val errors = mutableListOf<Throwable>()
        // Any exception from the overlapping builds lands in errors instead of crashing the
        // looper.
        val scope = MainScope() + CoroutineExceptionHandler { _, error -> errors += error }
        sources.forEach { observer.build(scope, it) }
        waitUntil { sources.last().hasObservers() }
        assertEquals(emptyList<Throwable>(), errors)
        // Only the fifth, last-built source keeps an observer.
        assertEquals(listOf(false, false, false, false, true), sources.map { it.hasObservers() })
    }
}
