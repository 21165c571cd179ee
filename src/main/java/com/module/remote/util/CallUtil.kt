/*
 * Loads data from a local cache, the network or both, and publishes each stage as an ApiCallState
 * through LiveData. Subclasses decide whether to use the cache and whether to refresh, and supply
 * the database read, network call, response conversion and save. build marks the state as loading,
 * then starts the work in the background and returns at once.
 */
package com.module.remote.util

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CallUtil<ResultType, RequestType> {
    private val result = MutableLiveData<ApiCallState<ResultType>>()

    private val supervisorJob = SupervisorJob()

    suspend fun build(): CallUtil<ResultType, RequestType> {
        // Set directly on the main thread, so observers see loading before build returns.
        withContext(Dispatchers.Main) { result.setValue(ApiCallState.loading(null)) }

        // Passing supervisorJob makes it this coroutine's parent in place of the caller's job, so
        // cancelling the caller does not cancel the load.
        CoroutineScope(coroutineContext).launch(supervisorJob) {
            if (useCache()) {
                //Get from local database
                val data = loadFromDb()
                Log.d(CallUtil::class.java.name, "Return data from local database")
                setValue(ApiCallState.success(data))
                // The cached value is already published here, so a refresh replaces it later.
                if (shouldFetch(data)) {
                    fetchFromNetwork(true)
                }
            } else {
                fetchFromNetwork()
            }
        }

        return this
    }

    protected abstract suspend fun useCache(): Boolean

    protected abstract fun shouldFetch(data: ResultType): Boolean

    protected abstract suspend fun processResponse(response: RequestType): ResultType

    @Throws(InterruptedException::class)
    protected abstract suspend fun saveCallResults(items: ResultType)

    protected abstract suspend fun createCallAsync(): RequestType

    protected abstract suspend fun loadFromDb(): ResultType

    fun asLiveData() = result as LiveData<ApiCallState<ResultType>>

    internal suspend fun fetchFromNetwork(notify: Boolean = true) {
        try {
            Log.d(CallUtil::class.java.name, "Fetch data from network")
            if (notify) setValue(ApiCallState.loading())
            val apiResponse = createCallAsync()
            Log.e(CallUtil::class.java.name, "DomainData fetched from network")
            saveCallResults(processResponse(apiResponse))
            // With the cache in use, the result is re-read from the database after saving.
            // Otherwise processResponse runs a second time on the same response.
            if (notify && useCache()) setValue(ApiCallState.success(loadFromDb()))
            else setValue(ApiCallState.success(processResponse(apiResponse)))
        } catch (e: Exception) {
            // When the cache is in use, an error still carries the stored data.
            if (notify && useCache()) setValue(ApiCallState.error(e, loadFromDb()))
            else setValue(ApiCallState.error(e, null))
            Log.e("CallUtil", "An error happened: $e")
            e.printStackTrace()
        }
    }

    internal fun setValue(newValue: ApiCallState<ResultType>) {
        Log.d(CallUtil::class.java.name, "Resource: $newValue")
        // A state equal to the one already held is not posted again.
        if (result.value != newValue) result.postValue(newValue)
    }
}
