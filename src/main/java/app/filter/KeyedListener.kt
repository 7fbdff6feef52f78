package app.filter

interface KeyedListener<T> {

    val key: Int

    /**
     * @param tag 用于标记
     */
    fun handle(value: T, vararg tag: Any?)

}
