package time

/** The clock the timing helpers read. */
object Clock {
    fun nanoTime(): Long = System.nanoTime()
}
