/*
 * Exposes repository operations to the UI. Languages, tags and news are fetched inside
 * viewModelScope, and each result is passed to the build method of that type's ApiCallObserver,
 * which the UI reads. Tag updates and view counts run on the IO dispatcher and report nothing
 * back. The remaining getters return the repository's values directly.
 */
package dev.leo.loshipeo.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.module.remote.util.ApiCallObserver
import dev.leo.loshipeo.db.entities.Languaje
import dev.leo.loshipeo.db.entities.News
import dev.leo.loshipeo.db.entities.Tag
import dev.leo.loshipeo.repository.AppRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppViewModel(
    val appRepository: AppRepository,
) : ViewModel() {

    /**
     * Lazy, so the observer is created on first read, whether that comes from the UI or from
     * languaje().
     */
    val languajeObserver: ApiCallObserver<ArrayList<Languaje>> by lazy {
        ApiCallObserver()
    }

    val tagsObserver: ApiCallObserver<ArrayList<Tag>> by lazy {
        ApiCallObserver()
    }

    val newsObserver: ApiCallObserver<ArrayList<News>> by lazy {
        ApiCallObserver()
    }

    fun languaje() {
        viewModelScope.launch {
            languajeObserver.build(this, appRepository.getLanguajes())
        }
    }

    fun tags() {
        viewModelScope.launch {
            tagsObserver.build(this, appRepository.getTags())
        }
    }

    fun updateTag(tag: Tag, token: String) {
        // The remote save runs only when a token is present, then the local updateTag follows in
        // the same coroutine.
        viewModelScope.launch(Dispatchers.IO) {

            if (token.isNotEmpty())
                appRepository.saveTags(token, tag.id)

            appRepository.updateTag(tag)
        }
    }

    /**
     * No coroutine is started here; the caller gets whatever the repository returns.
     */
    fun getTags() =
        appRepository.getLocalTags()

    fun news(tag: Tag) {
        viewModelScope.launch {
            newsObserver.build(this, appRepository.getNewsForTag(tag.id))
        }
    }

    fun getPageFromNews(newsId: Int) =
        appRepository.getPageFromNews(newsId)

    fun getPage(pageId: Int) =
        appRepository.getPage(pageId)

    fun countViews(contentId: Int) {
        // Fire-and-forget: the coroutine is cancelled if the ViewModel is cleared first.
        viewModelScope.launch(Dispatchers.IO) {
            appRepository.countView(contentId)
        }
    }

    fun getHomeData() =
        appRepository.getHomeInfo()
}
