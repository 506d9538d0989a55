package com.syvivio.data.repositories

import com.syvivio.domain.base.Answer
import kotlin.time.Duration
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Remembers the most recent successful [Answer] per key. Within the TTL
 * window a read is answered from memory with the stored `Answer.Success`
 * instead of calling the fetch again.
 *
 * Outcomes other than `Success` are never stored:
 *  - [Answer.NetworkError] without its own `localData` gets the stored data
 *    for the same key (if any) attached as `localData`; otherwise it is
 *    returned as-is.
 *  - Every other outcome is returned as-is.
 *
 * @param ttl freshness window; `0` means every call fetches live.
 * @param timeSource clock, injectable for tests.
 */
class RecentAnswers<K, V>(
    private val ttl: Duration,
    private val timeSource: TimeSource,
) {
    private val mutex = Mutex()
    /**
     * Entries are never evicted by age; only forget and forgetAll remove them.
     */
    private val entries = mutableMapOf<K, Pair<TimeMark, Answer.Success<V>>>()

    /**
     * The stored [Answer.Success] for [key] while it is within the TTL window,
     * otherwise the result of [fetch], per the class contract. [force]
     * bypasses a fresh entry.
     */
    suspend fun get(key: K, force: Boolean, fetch: suspend () -> Answer<V>): Answer<V> {
        // With force set, a fresh entry is skipped but still kept, so a following NetworkError can
        // fall back to it.
        if (!force) {
            mutex.withLock {
                entries[key]?.let { (capturedAt, answer) ->
                    if (capturedAt.elapsedNow() < ttl) return answer
                }
            }
        }
        // The lock is released before fetching, so concurrent misses for one key each call fetch,
        // and the last Success to finish overwrites the entry.
        return when (val answer = fetch()) {
            is Answer.Success -> {
                // The mark is taken after fetch returns, so the TTL counts from completion; with
                // ttl 5s and a 2s fetch, the entry serves 5s after it arrives.
                mutex.withLock { entries[key] = timeSource.markNow() to answer }
                answer
            }
            is Answer.NetworkError -> answer.withLastKnown(key)
            else -> answer
        }
    }

    /** Clear [key]'s entry. */
    suspend fun forget(key: K) {
        mutex.withLock { entries.remove(key) }
    }

    /** Clear every entry. */
    suspend fun forgetAll() {
        mutex.withLock { entries.clear() }
    }

    /**
     * Attaches the stored data for [key] as `localData`, unless the error
     * already carries its own or nothing is stored.
     */
    private suspend fun Answer.NetworkError<V>.withLastKnown(key: K): Answer<V> {
        if (localData != null) return this
        // A stale entry is still used here: the TTL only limits serving from memory, not fallback
        // data.
        val lastKnown = mutex.withLock { entries[key]?.second?.data } ?: return this
        return copy(localData = lastKnown)
    }
}
