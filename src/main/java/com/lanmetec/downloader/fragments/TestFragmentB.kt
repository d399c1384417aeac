/*
 * A test page named "B", so its button starts a TestFragmentA.
 */
package com.lanmetec.downloader.fragments

//fragmentation 测试Fragment
 open class TestFragmentB : TestFragmentA() {
    override fun getTestName() = "B"
}
