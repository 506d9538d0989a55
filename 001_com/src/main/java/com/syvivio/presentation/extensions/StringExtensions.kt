/*
 * Checks email format against one shared Regex, compiled once when the file loads.
 */
package com.syvivio.presentation.extensions

private val emailPattern = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

/** Whether the text has the form name@domain.tld. */
fun String.isValidEmail(): Boolean = emailPattern.matches(this)
