/*
 * CallUtil subclass for the news of one tagId. Stored rows come from the news DAO on the IO
 * dispatcher, and the server list for the same tag is unwrapped from BaseResponse. Saving writes
 * the news and then every nested page, each marked with its news id.
 */
package dev.leo.loshipeo.repository

import com.module.remote.util.CallUtil
import com.valvotra.client.api.responses.BaseResponse
import dev.leo.loshipeo.db.entities.News
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The published news of one tag: the stored ones first, then the server's, stored with their pages.
 */
class NewsForTagCall(private val repository: AppRepository, private val tagId: Int) :
    CallUtil<ArrayList<News>, BaseResponse<ArrayList<News>>>() {

    /**
     * Always true, so the server is asked even when stored news exist.
     */
    override fun shouldFetch(data: ArrayList<News>): Boolean = true

    override suspend fun loadFromDb(): ArrayList<News> = withContext(Dispatchers.IO) {
        ArrayList(repository.db.newsDao().getNewsByTag(tagId))
    }

    override suspend fun createCallAsync(): BaseResponse<ArrayList<News>> =
        repository.api.getNewsForTag(tagId)

    override suspend fun saveCallResults(items: ArrayList<News>) {
        // Example: news 1 with pages 1 and 2 plus news 2 with page 3 give three page rows with
        // newsId 1, 1 and 2; the Page objects are changed in place.
        repository.db.newsDao().insert(items)
        // Each page is linked to its news, which is how getPageFromNews finds it.
        repository.db.pagesDao().insert(items.flatMap { news -> news.pages.onEach { it.newsId = news.id } })
    }

    /**
     * Stored news are kept, so a failed server call still delivers them with error status.
     */
    override suspend fun useCache(): Boolean = true

    override suspend fun processResponse(response: BaseResponse<ArrayList<News>>): ArrayList<News> =
        response.data!!
}
