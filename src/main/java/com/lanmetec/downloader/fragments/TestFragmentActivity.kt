/*
 * Loads a TestFragmentB as root of the first container on creation. Each tap on the second
 * container calls loadRootFragment again with a new TestFragmentA.
 */
package com.lanmetec.downloader.fragments

import android.os.Bundle
import android.widget.FrameLayout
import com.lanmetec.downloader.R
import me.yokeyword.fragmentation.SupportActivity

open class TestFragmentActivity : SupportActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_fragment)
        loadRootFragment(R.id.first_container, TestFragmentB())
        findViewById<FrameLayout>(R.id.second_container).setOnClickListener {
            loadRootFragment(R.id.second_container, TestFragmentA())
        }
    }
}
