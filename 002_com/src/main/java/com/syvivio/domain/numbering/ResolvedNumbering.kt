package com.syvivio.domain.numbering

/**
 * A fully-derived numbering snapshot, built by `PlayCodes.resolve`.
 */
data class ResolvedNumbering(
    val mode: PlayNumbering.Mode,
    val pages: List<ResolvedPage>,
    /** Keyed by `Play.id`. */
    val codes: Map<String, PlayCode>,
    val problems: List<NumberingProblem>,
)
