package com.valvotra.client.api.responses

/**
 * The answer of every Api call; its payload is in data.
 */
data class BaseResponse<T>(val data: T? = null)
