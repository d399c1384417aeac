package events

/**
 * The screens that take part in the app's events now. A screen toggles itself in when it is set
 * up and out when it is destroyed.
 */
object EventRegistry {
    private val subscribers = mutableSetOf<Any>()

    fun toggle(subscriber: Any) {
        if (!subscribers.remove(subscriber)) subscribers.add(subscriber)
    }
}
