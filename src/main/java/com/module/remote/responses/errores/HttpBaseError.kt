/*
 * Serializable base that the HTTP error payload classes extend, letting ApiCallState hold any of
 * them.
 */
package com.module.remote.responses.errores

import java.io.Serializable

abstract class HttpBaseError: Serializable
