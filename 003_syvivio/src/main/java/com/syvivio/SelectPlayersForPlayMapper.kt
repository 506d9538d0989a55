/*
 * Builds one SelectPlayersForPlay from 41 positional values, casting each to the type of its
 * constructor slot. Only indices 0, 1, 3, 5, 6 and 7 must be non-null. Every other slot accepts
 * null, which passes through unchanged. Callers must keep the exact constructor order, because the
 * casts check only types and not meaning.
 */
package com.syvivio

public object SelectPlayersForPlayMapper : kotlin.jvm.functions.FunctionN<SelectPlayersForPlay> {
  override val arity: kotlin.Int
    get() = 41

  override operator fun invoke(vararg args: Any?): SelectPlayersForPlay {
    // Checked before any cast, so a 40-value array fails with this message instead of an index
    // error at args[40].
    if (args.size != 41) {
      throw IllegalArgumentException("Expected 41 arguments")
    }
    // Slots 3, 5 and 6 accept any Number, so an Int 2 at index 5 becomes 2.0. The nullable Long
    // slots at 4, 16, 17, 27, 28, 38 and 39 need a real Long, so an Int there throws
    // ClassCastException.
    return SelectPlayersForPlay(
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
