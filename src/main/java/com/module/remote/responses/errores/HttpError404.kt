/*
 * Unlike the 403 variant, it carries an integer code and, as a plain class, has identity equality.
 */
package com.module.remote.responses.errores

class HttpError404(val code: Int, val message: String) : HttpBaseError()
