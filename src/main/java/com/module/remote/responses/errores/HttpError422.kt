/*
 * Error body read by Gson: nested string lists under "errors", a nullable message and a success
 * flag.
 */
package com.module.remote.responses.errores

import com.google.gson.annotations.SerializedName

data class HttpError422(
    @SerializedName("errors") val errors: List<List<String>>,
    @SerializedName("message") val message: String?,
    val success: Boolean
): HttpBaseError()
