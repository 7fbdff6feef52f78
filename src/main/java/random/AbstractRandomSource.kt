/*
 * Adapts the java.util.Random supplied by getRandom to RandomSource.nextInt.
 */
package random

import java.util.Random

abstract class AbstractRandomSource : RandomSource() {
    abstract fun getRandom(): Random

    override fun nextInt(): Int =
        getRandom().nextInt()
        
}
