/*
 * Builds a click log message lazily from the item's simple class name and the flag, only when
 * invoked.
 */
package com.lanmetec.downloader.fragments

internal class LogViewBinderClickLabel(
    private val item: Any,
    private val flag: Boolean
) : () -> String {

    override fun invoke(): String {
        return "mOnViewBinderItemClick ${item.javaClass.simpleName} $flag"
    }
}
