/*
 * Holds two HTTP header names as compile-time constants, visible only inside this module.
 */
package com.syvivio.datasource.remote.playbooks

internal object MergeHeaders {
    const val REQUEST = "X-SyviVio-Merge"

    const val MERGED = "X-SyviVio-Merged"
}
