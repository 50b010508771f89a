package app.core

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs background work. Threads are made as needed, so the five GET_BASE_URL lookups of the splash
 * run at once.
 */
class TaskExecutor private constructor() {
    /**
     * Unbounded: a task that finds no idle thread gets a new one, so tasks never wait in a queue.
     */
    private val pool: ExecutorService = Executors.newCachedThreadPool()

    fun execute(task: Runnable) {
        pool.execute(task)
    }

    companion object {
        @JvmField
        val instance = TaskExecutor()
    }
}
