/*
 * Builds one SelectPlayersForTeam from 41 positional values, casting each to the type of its
 * constructor slot. Its slot types match SelectPlayersForPlayMapper one for one. Only indices 0,
 * 1, 3, 5, 6 and 7 are required non-null, and the rest may be null. Values out of constructor
 * order fail only when their types differ.
 */
package com.syvivio

public object SelectPlayersForTeamMapper : kotlin.jvm.functions.FunctionN<SelectPlayersForTeam> {
  override val arity: kotlin.Int
    get() = 41

  override operator fun invoke(vararg args: Any?): SelectPlayersForTeam {
    // The count guard runs first, so no SelectPlayersForTeam is ever built from a short or
    // overlong array.
    if (args.size != 41) {
      throw IllegalArgumentException("Expected 41 arguments")
    }
    // Index 3 is widened from any Number to Long, and 5 and 6 to Double, so a Long 4 becomes 4.0.
    // The nullable Boolean slots at 15, 26 and 37 need a real Boolean or null.
    return SelectPlayersForTeam(
    args[0] as kotlin.String,
    args[1] as kotlin.String,
    args[2] as kotlin.String?,
    (args[3] as Number).toLong(),
    args[4] as kotlin.Long?,
    (args[5] as Number).toDouble(),
    (args[6] as Number).toDouble(),
    args[7] as kotlin.String,
    args[8] as kotlin.String?,
    args[9] as kotlin.String?,
    args[10] as kotlin.String?,
    args[11] as kotlin.String?,
    args[12] as kotlin.String?,
    args[13] as kotlin.String?,
    args[14] as kotlin.String?,
    args[15] as kotlin.Boolean?,
    args[16] as kotlin.Long?,
    args[17] as kotlin.Long?,
    args[18] as kotlin.String?,
    args[19] as kotlin.String?,
    args[20] as kotlin.String?,
    args[21] as kotlin.String?,
    args[22] as kotlin.String?,
    args[23] as kotlin.String?,
    args[24] as kotlin.String?,
    args[25] as kotlin.String?,
    args[26] as kotlin.Boolean?,
    args[27] as kotlin.Long?,
    args[28] as kotlin.Long?,
    args[29] as kotlin.String?,
    args[30] as kotlin.String?,
    args[31] as kotlin.String?,
    args[32] as kotlin.String?,
    args[33] as kotlin.String?,
    args[34] as kotlin.String?,
    args[35] as kotlin.String?,
    args[36] as kotlin.String?,
    args[37] as kotlin.Boolean?,
    args[38] as kotlin.Long?,
    args[39] as kotlin.Long?,
    args[40] as kotlin.String?
  )
  }
}
