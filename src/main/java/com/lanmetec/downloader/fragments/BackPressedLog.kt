/*
 * Builds a log line naming the activity's runtime class, read when invoked.
 */
package com.lanmetec.downloader.fragments

import androidx.fragment.app.FragmentActivity

internal class BackPressedLog(private val activity: FragmentActivity) : () -> String {
    override fun invoke() = "onBackPressedSupport ${activity.javaClass.simpleName}"
}
