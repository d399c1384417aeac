/*
 * Lookup contract taking a string key and returning a nullable string.
 */
package ads2

interface Resolver {
    fun lookup(key: String): String?
}
