package pool

import androidx.core.util.Pools

/**
 * 固定容量的对象池，同一个实例不能重复放入。
 */
open class BoundedPool<T : Any>(maxPoolSize: Int) : Pools.Pool<T> {

    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
    }

    private val elements: Array<Any?> = arrayOfNulls<Any?>(maxPoolSize) // 创建一个数组池
    private var size: Int = 0

    /**
     * Returns the most recently released instance first (last in, first out), or null when the
     * pool is empty.
     */
    override fun acquire(): T? {
        // return last element in the available pool
        return if (size > 0) {
            val lastIndex = size - 1
            val result = elements[lastIndex]
            @Suppress("UNCHECKED_CAST")
            elements[lastIndex] = null // release pooled element
            size = lastIndex
            result as T
        } else {
            null
        }
    }

    /**
     * Throws IllegalStateException when this exact instance is already pooled (identity, not
     * equals). Returns false when full, and the instance is then not kept.
     */
    override fun release(instance: T): Boolean {
        // check is that element was already recycled
        check(elements.none { it === instance }) { "Already in the pool!" }
        // save it to the pool if there is space
        return if (size < elements.size) {
            elements[size] = instance
            size++
            true
        } else
            false
    }
}
