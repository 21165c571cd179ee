/*
 * Same string code and message shape as HttpError403, as a separate subtype.
 */
package com.module.remote.responses.errores

data class HttpErrorNo500
    (val code:String,
     val message:String)
: HttpBaseError()
