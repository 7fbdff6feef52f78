/*
 * Gives each thread its own java.util.Random, created on that thread's first getRandom call, so
 * threads don't share a generator.
 */
package random

import java.util.Random

class ThreadLocalRandomSource : AbstractRandomSource() {
    override fun getRandom(): Random {
        return randomStorage.get()
    }

    private val randomStorage: ThreadLocal<Random> = RandomStorage()

    private class RandomStorage : ThreadLocal<Random>() {
        override fun initialValue(): Random {
            return Random()
        }

    }
}
