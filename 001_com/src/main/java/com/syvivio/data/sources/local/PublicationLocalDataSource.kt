/*
 * Declares no members, so any class can implement it without adding anything.
 */
package com.syvivio.data.sources.local

interface PublicationLocalDataSource {
}
