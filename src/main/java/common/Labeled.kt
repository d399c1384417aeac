/*
 * Declares a contract for types that expose a read-only text label.
 */
package common

interface Labeled {
    val label: String
}
