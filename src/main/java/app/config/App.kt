package app.config

/**
 * App-wide state: whether the user last left through a Google Play link.
 */
object App {
    private var gpClick = false

    fun setGPClick(clicked: Boolean) {
        gpClick = clicked
    }
}
