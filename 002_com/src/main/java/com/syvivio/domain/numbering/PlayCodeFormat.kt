package com.syvivio.domain.numbering

/** How a [PlayCode] is formatted. */
enum class PlayCodeFormat { NUMBER, SHORT, FULL }
