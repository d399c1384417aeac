package format

/**
 * Milliseconds as "m:ss", or "h:mm:ss" from an hour on: 75000 gives "1:15".
 */
fun Long.formatDuration(): String {
    val seconds = this / 1000
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
}
