/*
 * Adapts a plain read lambda to a transaction body; the transaction handle passed in is ignored.
 */
package com.syvivio.datasource.local.play

import app.cash.sqldelight.SuspendingTransactionWithReturn

internal class TransactionReader(
    private val read: suspend () -> Any?,
) : suspend (SuspendingTransactionWithReturn<Any?>) -> Any? {
    override suspend fun invoke(transaction: SuspendingTransactionWithReturn<Any?>): Any? =
        read()
}
