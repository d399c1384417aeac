/*
 * The four visibility levels a declaration can have.
 */
package reflect

public enum class KVisibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
