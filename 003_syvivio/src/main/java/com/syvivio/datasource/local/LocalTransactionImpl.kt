/*
 * Wraps a caller's suspending block in one SQLDelight transaction run on the database dispatcher,
 * and returns the block's result.
 */
package com.syvivio.datasource.local

import com.syvivio.Database
import com.syvivio.data.sources.local.LocalTransaction
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * SQLDelightのトランザクションでマルチテーブル操作のアトミック性を担保する [LocalTransaction] の実装
 * @param database データベースインスタンス
 * @param dbDispatcher トランザクションを実行するコルーチンディスパッチャー
 */
class LocalTransactionImpl(
  private val database: Database,
  private val dbDispatcher: CoroutineDispatcher,
) : LocalTransaction {

  override suspend fun <R> run(block: suspend () -> R): R {
    return withContext(dbDispatcher) {
      // An exception thrown by block rolls back every write it made and then reaches the caller.
      database.transactionWithResult {
        block()
      }
    }
  }
}
