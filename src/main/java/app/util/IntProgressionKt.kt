/*
 * Finds the last value a stepped Int progression actually reaches.
 */
package app.util

fun getProgressionLastElement(first: Int, last: Int, step: Int): Int {
    return when {
        // For first 0, last 10 and step 3, the difference modulo is 1, so the result is 9.
        step > 0 -> if (first >= last) last else last - differenceModulo(last, first, step)
        step < 0 -> if (first <= last) last else last + differenceModulo(first, last, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

fun differenceModulo(first: Int, second: Int, step: Int): Int {
    return mod(mod(first, step) - mod(second, step), step)
}

fun mod(a: Int, b: Int): Int {
    val mod = a % b
    // -1 % 3 gives -1, which becomes 2.
    return if (mod >= 0) mod else mod + b
}
