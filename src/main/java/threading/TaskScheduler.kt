package threading

import io.reactivex.Scheduler

/**
 * One of the browser's named schedulers (disk, network, main, database): the Rx scheduler that
 * does its work.
 */
class TaskScheduler(private val scheduler: Scheduler) : Scheduler() {
    override fun createWorker(): Worker = scheduler.createWorker()
}
