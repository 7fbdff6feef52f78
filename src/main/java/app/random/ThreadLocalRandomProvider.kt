package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : a20.a_2() {

    override fun c(): Random {
        // Each thread gets its own generator, so don't pass the returned instance to other
        // threads.
        return ThreadLocalRandom.current()
    }
}
