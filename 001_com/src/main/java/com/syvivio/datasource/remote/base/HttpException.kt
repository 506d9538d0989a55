/*
 * Holds an HTTP status, response body and optional paywall reason, with the body doubling as the
 * message.
 */
package com.syvivio.datasource.remote.base

class HttpException(
    val code: Int,
    val body: String,
    val reason: String? = null,
): Exception(body)
