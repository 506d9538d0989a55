/*
 * Abstraction for opening a URL; DesktopUrlHandler is one implementation.
 */
package com.syvivio.presentation

interface UrlHandler {
    fun openUrl(url: String)
}
