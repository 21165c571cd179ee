/*
 * Supplies tag data to CallUtil by reading tags from TagsDao, fetching them through the
 * repository's API, saving the results back to the same DAO, and keeping only response tags whose
 * language matches the app.
 */
package dev.leo.loshipeo.repository

import com.module.remote.util.CallUtil
import com.valvotra.client.api.responses.BaseResponse

import dev.leo.loshipeo.App
import dev.leo.loshipeo.db.entities.Tag

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class GetTagsCall(private val repository: AppRepository) : CallUtil<ArrayList<Tag>, BaseResponse<ArrayList<Tag>>>() {

    /**
     * Answers yes for any stored data, including an empty list.
     */
    override fun shouldFetch(data: ArrayList<Tag>): Boolean = true

    /**
     * runBlocking on Dispatchers.IO blocks the caller until the DAO query returns, and the result
     * is copied into a new ArrayList.
     */
    override suspend fun loadFromDb(): ArrayList<Tag> = runBlocking(Dispatchers.IO) {
        ArrayList(repository.db.TagsDao().getTags())
    }

    override suspend fun createCallAsync(): BaseResponse<ArrayList<Tag>> =
        repository.api.getTags()

    override suspend fun saveCallResults(items: ArrayList<Tag>) {
        runBlocking {
            repository.db.TagsDao().insert(items)
        }
    }

    override suspend fun useCache(): Boolean = false

    // Keeps only the tags that belong to the current app language
    override suspend fun processResponse(response: BaseResponse<ArrayList<Tag>>): ArrayList<Tag> {
        // data!! throws a NullPointerException when the response has no data.
        return response.data!!.filter {
            it.langId == App.appLang
        } as ArrayList<Tag>
    }
}
