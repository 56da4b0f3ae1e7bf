/*
 * Runs every acquire and release under one private lock, so no two calls interleave on the pool's
 * array.
 */
package pool

class SynchronizedPool<T : Any>(maxPoolSize: Int) : BoundedPool<T>(maxPoolSize) {

    private val lock = Any()

    override fun release(instance: T): Boolean {
        synchronized(lock) { return super.release(instance) }
    }

    override fun acquire(): T? {
        synchronized(lock) { return super.acquire() }
    }
}
