/*
 * Exposes one shared executor from ExecutorFactory, with core size 1 and maximum 2, built when the
 * object first loads.
 */
package app.image.util

import java.util.concurrent.ExecutorService

object ThreadPoolManager {
    private const val CORE_POOL_SIZE = 1
    private const val MAX_POOL_SIZE = 2
    @JvmStatic
    val callerRunsPool: ExecutorService =
        ExecutorFactory.createCallerRunsPool(
            CORE_POOL_SIZE, MAX_POOL_SIZE
        )
}
