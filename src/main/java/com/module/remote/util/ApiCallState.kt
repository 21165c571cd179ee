/*
 * Immutable request-state snapshot; the companion factories decide which fields each status fills.
 */
package com.module.remote.util

import com.module.remote.responses.errores.HttpBaseError

/**
 * Class used to wrap the state of an API call: its status, data and errors.
 *
 */
data class ApiCallState<T>(
    val status: Status,
    val data: T?,
    val apiError: HttpBaseError?,
    val error: Throwable?
) {
    enum class Status { SUCCESS, ERROR, LOADING }
    companion object {
        fun <T> success(data: T?): ApiCallState<T> = ApiCallState(Status.SUCCESS, data, null, null)

        /**
         * Throwable failures set error and leave apiError null; both error factories use
         * Status.ERROR.
         */
        fun <T> error(error: Throwable, data: T?): ApiCallState<T> =
            ApiCallState(Status.ERROR, data, null, error)

        fun <T> apiError(error: HttpBaseError, data: T?): ApiCallState<T> =
            ApiCallState(Status.ERROR, data, error, null)

        /**
         * Data defaults to null, so loading() works without previous data.
         */
        fun <T> loading(data: T? = null): ApiCallState<T> =
            ApiCallState(Status.LOADING, data, null, null)
    }
}
