/*
 * Error payload with a string code and message, typed as HttpBaseError.
 */
package com.module.remote.responses.errores

data class HttpError403(val code: String, val message: String) : HttpBaseError()
