/*
 * A test page for the Fragmentation library that inflates mLayout and labels its button with
 * getTestName. Tapping the button starts the other variant: "A" starts a TestFragmentB, and any
 * other name starts a TestFragmentA. A toast shows each visibility change the library reports.
 * Subclasses change behavior only through getTestName.
 */
package com.lanmetec.downloader.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import com.lanmetec.downloader.R
import me.yokeyword.fragmentation.SupportFragment

//fragmentation 测试Fragment
open class TestFragmentA : SupportFragment() {
    var mLayout = R.layout.fragment_test
    open fun getTestName() = "A"
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view exists here because onCreateView always returns an inflated one.
        view!!.findViewById<Button>(R.id.test_button).apply {
            text = getTestName()
            setOnClickListener {
                if (getTestName() == "A") extraTransaction().start(TestFragmentB()) else extraTransaction().start(
                    TestFragmentA()
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(mLayout, container, false)

    override fun onStop() {
        super.onStop()


    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        Toast.makeText(context!!, "onSupportInvisible ${getTestName()}", Toast.LENGTH_SHORT).show()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        Toast.makeText(context!!, "onSupportVisible ${getTestName()}", Toast.LENGTH_SHORT).show()
    }

}
