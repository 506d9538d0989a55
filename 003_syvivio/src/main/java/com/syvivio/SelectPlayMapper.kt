/*
 * Casts 29 positional values, in SelectPlay constructor order, into one SelectPlay. It uses the
 * same slot types as SelectAllPlaysMapper, so the same argument array satisfies both.
 */
package com.syvivio

public object SelectPlayMapper : kotlin.jvm.functions.FunctionN<SelectPlay> {
  override val arity: kotlin.Int
    get() = 29

  override operator fun invoke(vararg args: Any?): SelectPlay {
    // Rejecting any other count up front gives one clear error. Otherwise a short array would fail
    // on an index and extra values would be silently dropped.
    if (args.size != 29) {
      throw IllegalArgumentException("Expected 29 arguments")
    }
    // A null reaching a non-null slot such as index 11 throws here rather than building a partly
    // empty SelectPlay.
    return SelectPlay(
    args[0] as kotlin.String,
    args[1] as kotlin.String,
    args[2] as kotlin.String,
    args[3] as kotlin.String,
    args[4] as kotlin.String?,
    (args[5] as Number).toLong(),
    (args[6] as Number).toLong(),
    (args[7] as Number).toLong(),
    args[8] as kotlin.String,
    args[9] as kotlin.String?,
    args[10] as kotlin.String?,
    args[11] as kotlin.String,
    args[12] as kotlin.String,
    args[13] as kotlin.String,
    args[14] as kotlin.String,
    args[15] as kotlin.Boolean,
    (args[16] as Number).toDouble(),
    (args[17] as Number).toLong(),
    (args[18] as Number).toLong(),
    args[19] as kotlin.String,
    args[20] as kotlin.String?,
    args[21] as kotlin.String?,
    args[22] as kotlin.String?,
    args[23] as kotlin.String?,
    args[24] as kotlin.Boolean?,
    args[25] as kotlin.Double?,
    args[26] as kotlin.Long?,
    args[27] as kotlin.Long?,
    args[28] as kotlin.String?
  )
  }
}
