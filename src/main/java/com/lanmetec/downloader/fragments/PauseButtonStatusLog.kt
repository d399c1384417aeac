package com.lanmetec.downloader.fragments

import download.DownloadBindInfo
import kotlin.jvm.internal.Ref

/**
 * ref.element.status is read when invoked, so it shows the status at log time.
 */
internal class PauseButtonStatusLog(private val ref: Ref.ObjectRef<DownloadBindInfo>) : () -> String {
    override fun invoke() = "btn_pause status= ${ref.element.status}"
}
