/*
 * Checks that whileSelect repeats its select until a clause returns false.
 */
package kotlinx.coroutines.selects

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class WhileSelectTest {
    @Test
    fun loopsUntilAClauseReturnsFalse() = runBlocking {
        val numbers = Channel<Int>()
        launch { for (n in 1..5) numbers.send(n) }
        val seen = mutableListOf<Int>()
        whileSelect {
            // 1 and 2 give true and 3 gives false, so the loop stops after three receives and
            // never takes 4 or 5.
            numbers.onReceive { n -> seen.add(n); n < 3 }
        }
        assertEquals(listOf(1, 2, 3), seen)
        // The producer is suspended in send(4); cancelling the channel ends it, so runBlocking can
        // return.
        numbers.cancel()
    }
}
