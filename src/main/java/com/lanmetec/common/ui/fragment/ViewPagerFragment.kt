/*
 * Hosts a tabbed ViewPager2 whose pages a subclass supplies: fragmentTitles gives the page count
 * and tab labels, and mFragmentMap gives the fragment for each position. Once the activity is
 * created, the pager gets an adapter and starts on page 0 with its own state saving off. Each page
 * selection is forwarded to onSelected, and a TabLayoutMediator labels the tabs from the titles.
 * The adapter and mediator read both collections live, so the two must agree in size.
 */
package com.lanmetec.common.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lanmetec.common.R
import app.util.PrefixedLogger
import me.yokeyword.fragmentation.SupportFragment

open class ViewPagerFragment : SupportFragment() {
    var mL = PrefixedLogger("view_pager")
    /**
     * Keys are page positions; every position below fragmentTitles.size needs an entry, or
     * createFragment throws.
     */
    open var mFragmentMap = HashMap<Int, Fragment>()
    var fragmentTitles = ArrayList<String>()

    /**
     * Jumps without animation. view!! throws if this is called before the view exists or after it
     * is destroyed.
     */
    fun setCurrentItem(pos: Int) {
        view!!.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(pos, false)
    }

    /**
     * Hook for subclasses, called with the selected position by the page-change callback
     * registered in onActivityCreated, including when setCurrentItem changes the page.
     */
    open fun onSelected(pos: Int) {
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_view_pager, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // mFragmentMap and fragmentTitles must be filled before this runs.
        val adapter = PagesAdapter(this, mFragmentMap, view!!.findViewById(R.id.view_pager))
        view!!.findViewById<ViewPager2>(R.id.view_pager).adapter = adapter
        // With saving off, the pager keeps no saved state of its own across recreation.
        view!!.findViewById<ViewPager2>(R.id.view_pager).isSaveEnabled = false
        view!!.findViewById<ViewPager2>(R.id.view_pager).currentItem = 0
        view!!.findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                onSelected(position)
            }
        })
        // 将TabLayout和ViewPager2进行关联
        TabLayoutMediator(
            view!!.findViewById<TabLayout>(R.id.tab_layout),
            view!!.findViewById<ViewPager2>(R.id.view_pager)
        ) { tab, position ->
            run {
                // position is always below getItemCount, which is fragmentTitles.size, so this
                // index stays in range.
                tab.text = fragmentTitles[position]
                mL.logInfo { "getFragmentTitles = ${fragmentTitles[position]}" }
            }
        }.attach()
        mL.logInfo { "getFragmentTitles = ${fragmentTitles} map=j${mFragmentMap}" }
    }

    // 创建适配器
    inner class PagesAdapter(
        fragment: Fragment,
        val fragmentMap: HashMap<Int, Fragment>,
        val viewPager: ViewPager2,
    ) :
        FragmentStateAdapter(fragment) {

        override fun createFragment(position: Int): Fragment {
            mL.logInfo { "createFragment $position" }
            return mFragmentMap[position]!!
        }

        override fun getItemCount(): Int {
            // Counts titles, not map entries: with three titles and map keys 0 to 3, only pages 0
            // to 2 exist.
            return fragmentTitles.size
        }
    }
}
