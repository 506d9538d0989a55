/*
 * Rounds a Float to numOfDec decimals by scaling with a power of ten and returns it as text, e.g.
 * 3.14159 with 2 gives "3.14".
 */
package com.syvivio.presentation.extensions

import kotlin.math.pow
import kotlin.math.roundToInt

fun Float.format(numOfDec: Int): String {
    val roundedDouble = (this * 10.0.pow(numOfDec)).roundToInt() / 10.0.pow(numOfDec)
    return roundedDouble.toString()
}
