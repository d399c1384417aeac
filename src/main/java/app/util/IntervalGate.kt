/*
 * Time gate that runs its stored action only when more than intervalMillis of wall-clock time has
 * passed since the last mark. A new or reset gate has mark 0, so its first runIfDue fires.
 */
package app.util

class IntervalGate(
    val intervalMillis: Long,
    val log: String
) {
    private var lastMarkTime = 0L
    private var action: () -> Unit = {}

    private var logger = PrefixedLogger("GapExec")

    /**
     * When false, runIfDue does not re-mark.
     */
    var markOnRun: Boolean = true

    // ✅ 是否已超过间隔
    val isIntervalElapsed: Boolean
        get() = elapsedSinceMark() > intervalMillis

    // ✅ 标记开始时间
    fun markStart() {
        lastMarkTime = System.currentTimeMillis()
    }

    // ✅ 距离上次标记过去了多久
    fun elapsedSinceMark(): Long {
        return System.currentTimeMillis() - lastMarkTime
    }

    // ✅ 仅当时间到了才执行
    fun runIfDue() {
        if (isIntervalElapsed) {
            if (markOnRun) {
                markStart()
            }
            action()
        }
    }

    // ✅ 强制重置
    fun reset() {
        lastMarkTime = 0L
    }

    fun setAction(block: () -> Unit) =
        apply { action = block }
}
