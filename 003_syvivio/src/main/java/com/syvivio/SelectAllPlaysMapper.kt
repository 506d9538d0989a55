/*
 * Turns 29 positional values, passed through FunctionN as a vararg array, into one SelectAllPlays
 * by casting each one to the type of its constructor slot. Values must come in constructor order,
 * and a wrong type or a null in a non-null slot makes the cast throw.
 */
package com.syvivio

public object SelectAllPlaysMapper : kotlin.jvm.functions.FunctionN<SelectAllPlays> {
  override val arity: kotlin.Int
    get() = 29

  override operator fun invoke(vararg args: Any?): SelectAllPlays {
    if (args.size != 29) {
      throw IllegalArgumentException("Expected 29 arguments")
    }
    // Required numbers go through Number, so an Int 7 at index 5 becomes 7L. The nullable Long and
    // Double slots at 25 to 27 accept only that exact boxed type or null.
    return SelectAllPlays(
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
