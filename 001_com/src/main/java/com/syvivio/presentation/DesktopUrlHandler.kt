/*
 * Opens a URL in the system browser through java.awt.Desktop where supported.
 */
package com.syvivio.presentation

class DesktopUrlHandler : UrlHandler {
    override fun openUrl(url: String) {
        if (java.awt.Desktop.isDesktopSupported()) {
            java.awt.Desktop.getDesktop().browse(java.net.URI(url))
        }
    }
}
