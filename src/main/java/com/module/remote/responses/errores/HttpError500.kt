/*
 * Error payload holding only a single error string, unlike the code-and-message variants.
 */
package com.module.remote.responses.errores

data class HttpError500 (val error: String): HttpBaseError()
