/*
 * Random source that hands each calling thread its own ThreadLocalRandom rather than a shared
 * generator.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import randombase.AbstractRandomSource

class ThreadLocalRandomSource : AbstractRandomSource() {
    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
