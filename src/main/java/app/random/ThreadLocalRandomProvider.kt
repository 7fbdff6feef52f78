/*
 * Supplies the current thread's ThreadLocalRandom whenever getRandom is called.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : random.AbstractRandomSource() {

    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
