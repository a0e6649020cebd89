package kotlinx.coroutines.selects

import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Runs [select] in a loop while the selected clause returns `true`:
 *
 * ```
 * whileSelect {
 *    a.onAwait { ...; true }
 *    b.onReceive { true }
 *    onTimeout(delay) { false }
 * }
 * ```
 *
 * is equivalent to
 *
 * ```
 * while (select<Boolean> {
 *    a.onAwait { ...; true }
 *    b.onReceive { true }
 *    onTimeout(delay) { false }
 * }) {}
 * ```
 *
 * @see select
 */
@ExperimentalCoroutinesApi
public suspend inline fun whileSelect(crossinline builder: SelectBuilder<Boolean>.() -> Unit) {
    // Each pass runs a fresh select. The loop ends on the first clause that returns false, so the
    // body stays empty.
    while (select(builder)) {}
}
