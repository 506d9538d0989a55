package com.syvivio.domain.gameplan

/**
 * True for an HTTP status with which the server refuses a gameplan save for good, so sending the
 * same gameplan again cannot succeed: a client error other than 401 (sign-in again), 408 (timed
 * out) and 429 (too many requests).
 */
fun isPermanentGameplanRefusal(code: Int): Boolean =
    code in 400..499 && code != 401 && code != 408 && code != 429
