package references;

/**
 * 类型的显式寿命管理
 *
 * @param <T>
 */
public interface ValueReleaser<T> {
    /**
     * 释放该类型的引用。
     *
     * @param t object to release
     */
    void release(T t);
}
