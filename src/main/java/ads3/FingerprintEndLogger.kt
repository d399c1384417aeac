/*
 * Returns one fixed message; as a () -> String it fits where a lazy log message is expected.
 */
package ads3

object FingerprintEndLogger : () -> String {
    override fun invoke() = " jsFinger mOnEnd 1"
}
