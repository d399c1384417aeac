/*
 * Provides time-gated helpers backed by the shared key-value store. runThenFreezeCounted lets a
 * block run at most once per freeze window and counts the runs. runInDuration allows a block only
 * within a window that starts at its first call. runWhile polls a condition on a coroutine until
 * it holds or time runs out. Timestamps are stored in milliseconds and compared in whole seconds.
 */
package ads

import ads2.AdLogger
import ads2.ServiceProviders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

val storage: KeyValueStore by ServiceProviders.getStoreLazy()
val logger: AdLogger by ServiceProviders.getLoggerLazy("runThenFreeze")

private fun prefixKey(s: String): String {
    return "runThenFreeze_" + s
}
private const val freezeShortSeconds = 5 * 60L
private const val freezeLongSeconds = 24 * 60 * 60L
/**
 * [freezeSeconds]冻结间隔,某个时间点运行[runThenFreezeCounted]的第一个会被运行,随后的 [freezeSeconds]秒 不运行
 */
fun <R> runThenFreezeCounted(
    inKey: String,
    freezeSeconds: Long = freezeShortSeconds,
    block: (runCount: Int) -> R
): R? {
    val key = prefixKey(inKey)
    // The counter uses a different prefix from the timestamp key, so clearFreeze reopens the
    // window but keeps the count.
    val countKey = "runThenFreezeCount_" + inKey
    // A non-positive freeze disables gating: the block always runs, and the time and count are
    // still recorded.
    return if (freezeSeconds <= 0) {
        logger { "[$key] succeed             case((freezeSecond=${freezeSeconds}) <=0)" }
        storage.putLong(key, System.currentTimeMillis())
        // The count defaults to -1, so the first run passes 0 to block.
        val count = storage.getInt(countKey, -1) + 1
        storage.putInt(countKey, count)
        block(count)
    } else {
        val lastTime = storage.getLong(key, 0)
        val thisTime = System.currentTimeMillis()
        // Division truncates to whole seconds; with no stored time lastTime is 0, so the gap is
        // huge and the first call runs.
        val runGap = (thisTime - lastTime) / 1000

        // This check is strict: with 300, a gap of 300999 ms truncates to 300 and stays frozen,
        // while 301000 ms runs.
        if (runGap > freezeSeconds) {
            logger { "[$key] succeed             case((runGap${runGap}) > $freezeSeconds)" }
            storage.putLong(key, System.currentTimeMillis())
            val count = storage.getInt(countKey, -1) + 1
            storage.putInt(countKey, count)
            block(count)
        } else {
            logger { "[$key] _failed             case((runGap${runGap}) < $freezeSeconds)" }
            null
        }
    }
}

/**
 * Resets the freeze time of [inKey]
 */
fun clearFreeze(inKey: String) {
    // Zero makes the next gap exceed any window, so the next call runs.
    storage.putLong(prefixKey(inKey), 0)
}

/**
 * Returns true once [durationSeconds] have passed since the first call with [inKey]
 */
fun hasDurationPassed(inKey: String, durationSeconds: Long): Boolean {
    // The block runs only inside the window, so result stays true once the window has elapsed; the
    // first call starts the window.
    var result = true
    runInDuration(inKey, durationSeconds) {
        result = false
    }
    return result
}

/**
 * Runs [block] only within [durationSeconds] after the first call with [inKey]
 */
fun <R> runInDuration(
    inKey: String,
    durationSeconds: Long,
    block: () -> R
): R? {
    val key = "runInDuration_" + inKey

    // A negative stored value means no start exists yet, so the current time becomes the start.
    val startTime: Long = storage.getLong(key, -1)
        .let {
            if (it < 0) {
                System.currentTimeMillis().also { time ->
                    storage.putLong(key, time)
                }
            } else {
                it
            }
        }
    val runGap = (System.currentTimeMillis() - startTime) / 1000

    // With 3600, calls up to 3599 whole seconds after the start run; from 3600 onwards they return
    // null.
    return if (runGap < durationSeconds) {
        logger { "[${key}] succeed             case((runGap${runGap}) < $durationSeconds)" }
        block()
    } else {
        logger { "[${key}] _failed             case((runGap${runGap}) > $durationSeconds)" }
        null
    }
}

/**
 * 每隔[timeGap]检查一次[requirement],一旦满足则回调[run],如果在[timeSeconds]内不满足,则[run]的requirement参数为false
 * @param timeSeconds 超时时间
 * @param run (requirement是否满足,计算总用时)->Unit
 */
fun runWhile(
    timeSeconds: Long,
    timeGap: Long,
    requirement: (timeCost: Long) -> Boolean,
    run: (requirement: Boolean, timeCost: Long) -> Unit
) {
    // Launched on the default dispatcher, so requirement runs off the main thread.
    GlobalScope.launch {
        var timeCost = 0L
        var require = false
        while (true) {
            if (requirement(timeCost)) {
                require = true
                break
            }

            // timeCost sums only the delays; with timeSeconds 3000 and timeGap 1000, requirement
            // is checked at 0, 1000 and 2000, then the loop stops at 3000 without a final check.
            delay(timeGap)
            timeCost += timeGap
            if (timeCost >= timeSeconds) {
                break
            }
        }
        // run is always called on the main thread, whether the condition was met or the loop timed
        // out.
        withContext(Dispatchers.Main) {
            logger { "runWhile invoke $timeSeconds gap=$timeGap totalTimeCost=$timeCost requirement = $require" }
            run(require, timeCost)
        }
    }
}

fun isEnabledAfterHour(hour: Int): Boolean {
    // Hour 2 gives a window of 7200 seconds from the first call with that hour's key.
    return hasDurationPassed("enabledAfterHour" + hour, hour * 60L * 60L)
}
