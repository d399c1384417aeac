package core

import javax.inject.Provider

/**
 * The one event dispatcher the component shares.
 */
class EventDispatcher

object EventDispatcherFactory {
    @JvmStatic fun create() = Provider { EventDispatcher() }
}
