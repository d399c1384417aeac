package randombase

import java.util.Random

/** A source of random numbers; subclasses choose the generator. */
abstract class AbstractRandomSource {
    abstract fun getRandom(): Random
}
