package com.syvivio

/**
 * On this platform sharing always reports failure and ignores the bytes and file name.
 */
class PlatformShareSheet {
    // Sharing is not available on this platform.
    fun sharePdf(bytes: ByteArray, fileName: String, onComplete: (Boolean) -> Unit = {}) {
        onComplete(false)
    }
}
