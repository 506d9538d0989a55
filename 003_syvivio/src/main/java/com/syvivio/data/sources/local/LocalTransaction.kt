/*
 * Abstracts running a suspending block as one local transaction, returning the block's result.
 */
package com.syvivio.data.sources.local

interface LocalTransaction {
    suspend fun <R> run(block: suspend () -> R): R
}
