/*
 * CallUtil subclass for the language list. loadFromDb reads the stored languages on the IO
 * dispatcher, and the server answer is unwrapped from BaseResponse. saveCallResults stores the
 * list and only then lets the repository pick the app language from it.
 */
package dev.leo.loshipeo.repository

import com.module.remote.util.CallUtil
import com.valvotra.client.api.responses.BaseResponse
import dev.leo.loshipeo.db.entities.Languaje
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores the server's languages and picks the app language among them.
 */
class LanguajesCall(private val repository: AppRepository) :
    CallUtil<ArrayList<Languaje>, BaseResponse<ArrayList<Languaje>>>() {

    /**
     * Always true, so every run asks the server.
     */
    override fun shouldFetch(data: ArrayList<Languaje>): Boolean = true

    override suspend fun loadFromDb(): ArrayList<Languaje> = withContext(Dispatchers.IO) {
        ArrayList(repository.getAllLanguages())
    }

    override suspend fun createCallAsync(): BaseResponse<ArrayList<Languaje>> =
        repository.api.getLanguajes()

    override suspend fun saveCallResults(items: ArrayList<Languaje>) {
        repository.db.LanguajeDao().insert(items)
        repository.setAppLang(items)
    }

    /**
     * No cache: a failed call ends in error with null data, as AppServicesTest checks.
     */
    override suspend fun useCache(): Boolean = false

    /**
     * Throws when the answer has no data field.
     */
    override suspend fun processResponse(response: BaseResponse<ArrayList<Languaje>>): ArrayList<Languaje> =
        response.data!!
}
