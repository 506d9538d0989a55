package com.syvivio.presentation.features.playbooks.numbering

/**
 * Identifies where a library drop should land on page [pageId], anchored at [playId] (null for
 * the page head).
 */
data class PageDropTarget(val pageId: String, val playId: String? = null) {
    /**
     * Prefixing the id length keeps keys unique when ids contain colons; page "a:b" with no play
     * becomes "page:3:a:b:".
     */
    val gridKey: String get() = "page:${pageId.length}:$pageId:${playId ?: ""}"
    val appendGridKey: String get() = "append:$gridKey"
}
