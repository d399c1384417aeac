/*
 * Builds a log line with the current hasPin value, read when invoked rather than when constructed.
 */
package com.lanmetec.downloader.fragments

import kotlin.jvm.internal.Ref

internal class InitConfigureLog(private val hasPin: Ref.BooleanRef) : () -> String {
    override fun invoke(): String {
        return "initConfigure hasPin = ${hasPin.element}"
    }
}
