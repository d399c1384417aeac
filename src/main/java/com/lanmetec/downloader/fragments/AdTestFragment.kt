/*
 * Inflates a layout for a Fragmentation-library fragment and passes the inflated view to an empty
 * setup hook before returning it. The other lifecycle overrides only call their super methods.
 */
package com.lanmetec.downloader.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanmetec.downloader.R

class AdTestFragment : me.yokeyword.fragmentation.SupportFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ret = inflater.inflate(R.layout.e, container, false)
        // initView runs before the view is returned, so any setup added there happens before the
        // fragment uses the view.
        this.initView(ret!!)
        return ret
    }

    override fun onNewBundle(args: Bundle) {
        super.onNewBundle(args)
    }

    override fun onResume() {
        super.onResume()

    }


    private fun initView(ret: View) {

    }

}
