/*
 * Abstract integer source with two companion instances: nullSource, a SerialRandomSource that
 * forwards each nextInt to shared, and shared, which is taken from RandomProvider.
 */
package random

import app.util.RandomProvider
import java.io.Serializable

abstract class RandomSource {
    companion object {
        val nullSource: RandomSource = SerialRandomSource()

        val shared: RandomSource = RandomProvider.instance.getRandom()
    }


    abstract fun nextInt(): Int

    // Delegates to the shared source and is serialized as a singleton
    class SerialRandomSource : RandomSource(), Serializable {
        /**
         * Serialization writes SerialHolder instead of this object, and reading it back resolves
         * to nullSource.
         */
        private fun writeReplace(): Any = SerialHolder

        override fun nextInt(): Int {
            return shared.nextInt()
        }

        object SerialHolder : Serializable {
            private fun readResolve(): Any = nullSource

            private const val serialVersionUID: Long = 0
        }
    }
}
