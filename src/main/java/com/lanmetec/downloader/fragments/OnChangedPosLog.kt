/*
 * Builds a log line with the shared position value as it is when invoked.
 */
package com.lanmetec.downloader.fragments

import kotlin.jvm.internal.Ref

internal class OnChangedPosLog(private val pos: Ref.IntRef) : () -> String {
    override fun invoke() = "onChanged pos=${pos.element}"
}
