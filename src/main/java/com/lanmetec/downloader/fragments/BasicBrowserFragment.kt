/*
 * Open base fragment whose view creation only inflates a layout, without attaching it to the
 * container.
 */
package com.lanmetec.downloader.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanmetec.downloader.R

open class BasicBrowserFragment : me.yokeyword.fragmentation.SupportFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.f, container, false)
    }


}
