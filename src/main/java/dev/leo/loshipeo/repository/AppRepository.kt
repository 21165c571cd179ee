/*
 * Gives screens one access point over the remote Api and the local HeroTravDB database.
 * Network-backed lists are built by call objects that receive this repository and are exposed as
 * LiveData of ApiCallState. Local tags, pages and home data come out as Flows read from DAOs. Tag
 * and home results depend on App.appLang, which setAppLang assigns.
 */
package dev.leo.loshipeo.repository

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import com.blankj.utilcode.util.LanguageUtils
import com.module.remote.util.ApiCallState
import com.valvotra.client.api.Api
import dev.leo.loshipeo.App
import dev.leo.loshipeo.db.entities.Languaje
import dev.leo.loshipeo.db.entities.News
import dev.leo.loshipeo.db.entities.Page
import dev.leo.loshipeo.db.entities.Tag
import dev.leo.loshipeo.di.HeroTravDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class AppRepository(val api: Api, val db:HeroTravDB) {

    suspend fun getLanguajes(): LiveData<ApiCallState<ArrayList<Languaje>>> =
        LanguajesCall(this).build().asLiveData()

    /**
     * Stores the id of the first entry whose code equals the app context language in App.appLang;
     * an empty or unmatched list takes the fallback.
     */
    internal fun setAppLang(langs: ArrayList<Languaje>) {
        langs.find { lang ->
            lang.code == LanguageUtils.getAppContextLanguage().language
        }?.let {
            App.appLang = it.id
        } ?: App.run {
            // Fallback language id when the device language is not available
            this.appLang = 2
        }
    }

    @WorkerThread
    fun getAllLanguages(): List<Languaje> = db.LanguajeDao().getLanguages()

    suspend fun getTags(): LiveData<ApiCallState<ArrayList<Tag>>> =
        GetTagsCall(this).build().asLiveData()

    suspend fun getNewsForTag(tag: Int): LiveData<ApiCallState<ArrayList<News>>> =
        NewsForTagCall(this, tag).build().asLiveData()

    fun updateTag(tag: Tag) {
        db.TagsDao().update(tag)
    }

    suspend fun saveTags(token: String, tagId: Int) {
        // Errors are ignored on purpose
        try {
            api.storeTag(token, tagId)
        } catch (e: Exception) {
        }
    }

    /**
     * The filter runs once per collection against App.appLang at that moment, so this Flow emits
     * one list and ignores later changes.
     */
    fun getLocalTags(): Flow<List<Tag>> = flow {
        emit(
            this@AppRepository.db.TagsDao().getTagsList().filter { it.langId == App.appLang }
        )
    }

    fun getPageFromNews(newsId: Int): Flow<List<Int>> =
        this.db.pagesDao().getPageFromNews(newsId).map { it.filterNotNull() }

    fun getPage(pageId: Int): Flow<Page> =
        this.db.pagesDao().getPage(pageId).filterNotNull()

    @WorkerThread
    fun getHomeInfo(): Flow<ArrayList<Pair<Tag, News>>> = flow {
        val infoList = arrayListOf<Pair<Tag, News>>()
        // Every news emission rebuilds the whole list, pairing each tag of the current language
        // with its last news item and skipping tags without news.
        db.newsDao().getNewsFlow().collect {
            //Clear the list
            infoList.clear()
            val list: List<Tag> = this@AppRepository.db.TagsDao().getTagsList().filter { it.langId == App.appLang }
            list.forEach {
                db.newsDao().getLastNewsByTag(it.id)?.let { new ->
                    infoList.add(Pair(it, new))
                }
            }
            // A copy is emitted so collectors never see the shared list cleared on the next news
            // change.
            emit(ArrayList(infoList))
        }
    }.flowOn(Dispatchers.IO)

    suspend fun countView(contentID: Int) {
        // Errors are ignored on purpose
        try {
            api.count(contentID)
        } catch (e: Exception) {
        }
    }
}
