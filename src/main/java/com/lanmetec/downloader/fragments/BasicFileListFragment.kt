/*
 * Abstract base for grid list screens. onCreateView inflates mLayout and calls initView, which
 * sets up the RecyclerView, its animator, adapter and column-alignment decoration, and stores it
 * in mList. onActivityCreated then attaches a GridLayoutManager whose span sizes come from
 * mSpanSizeMap, so initView must have run first. Subclasses fill mDatas, which the adapter shares,
 * and call refreshData or removeListItem to notify it. Visibility changes go through
 * onSupportVisibleChange, which passes pageDes to bannerVisible.
 */
package com.lanmetec.downloader.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.config.App
import app.model.DirectoryEntity
import app.util.AppLog
import app.util.LayoutConfig
import app.util.PrefixedLogger
import com.lanmetec.downloader.R
import com.lanmetec.downloader.ui.binder.BaseItemBinder
import me.drakeet.multitype.MultiTypeAdapter
import me.yokeyword.fragmentation.SupportFragment

abstract class BasicFileListFragment: SupportFragment() {
    /**
     * Read only when onCreateView inflates, so a subclass must set it before then.
     */
    var mLayout: Int = R.layout.g
    /**
     * Column count for the grid manager and the span used for item classes with no registered
     * size, so such items fill a whole row.
     */
    var mSpanCount: Int = 6
    val mAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }
    /**
     * Keyed by fully qualified class name, as written by registerSpanSize and read by getSpanSize.
     */
    var mSpanSizeMap: HashMap<String, Int> = HashMap()


    open fun initView(view: View) {
        this.mFL.logInfo { "initView" }
        val ret = view.findViewById<View>(R.id.N) as RecyclerView
        val anim = ret.itemAnimator
        if (anim is androidx.recyclerview.widget.SimpleItemAnimator) {
            // With change animations off, notifyItemChanged redraws a row in place without a
            // crossfade.
            anim.supportsChangeAnimations = false
            anim.changeDuration = 0L
            anim.addDuration = 200L
            anim.removeDuration = 200L
            anim.moveDuration = 200L
        }
        ret.adapter = mAdapter


        ret.addItemDecoration(object : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only root LinearLayouts with id G are adjusted; outRect is never changed, so the
                // decoration only sets the first child's gravity.
                if (view !is LinearLayout || view.id != R.id.G) {
                    return
                }
                // The item's tag holds its column position, which decides how the first child is aligned
                val tag = view.getTag()?.toString() ?: ""
                // Example: with 2 columns, tag "0" gives RIGHT and "1" gives LEFT; otherwise "0"
                // gives RIGHT, "1" CENTER and "2" LEFT. A missing tag becomes "" and gives CENTER.
                var gravity =
                    if (LayoutConfig.columnCount == 2) {
                        when (tag) {
                            "0" -> Gravity.RIGHT
                            "1" -> Gravity.LEFT
                            else -> Gravity.CENTER
                        }
                    } else {
                        when (tag) {
                            "0" -> Gravity.RIGHT
                            "2" -> Gravity.LEFT
                            "1" -> Gravity.CENTER
                            else -> Gravity.CENTER
                        }
                    }
                AppLog.logInfo { "item offsets $tag gravity=$gravity" }
                val child = view.getChildAt(0)
                val lp = child.layoutParams as LinearLayout.LayoutParams
                lp.gravity = gravity
            }
        })
        // mList is lateinit, so reading it before this assignment throws
        // UninitializedPropertyAccessException.
        mList = ret
    }

    var dd: Int = 0
    lateinit var mList: RecyclerView


    override fun onSupportInvisible() {
        super.onSupportInvisible()
        this.onSupportVisibleChange(false)
    }


    /**
     * Example: after registerSpanSize(DirectoryEntity::class.java, 1), a DirectoryEntity takes 1
     * of 6 spans, while an unregistered item takes all 6.
     */
    private fun getSpanSize(item: Any): Int {
        val key = item.javaClass.getName()
        return mSpanSizeMap.get(key) ?: mSpanCount
    }


    fun bannerVisible(visible: Boolean, place: String) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.mFL.logInfo { "onActivityCreated" }
        // mSpanCount is read once here, so later changes to it do not reach this manager.
        val layout = androidx.recyclerview.widget.GridLayoutManager(this.context, mSpanCount)
        layout.spanSizeLookup = object : androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The !! throws if the adapter holds null at this position.
                return this@BasicFileListFragment.getSpanSize(mAdapter.items[position]!!)
            }
        }
        mList.layoutManager = layout
    }

    override fun onStop() {
        super.onStop()

    }

    open fun onHide() {

    }

    open fun onShow() {

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ret = inflater.inflate(mLayout, container, false)
        initView(ret!!)
        return ret
    }


    override fun onSupportVisible() {
        super.onSupportVisible()
        //触发onSupportVisibleChange
        App.setGPClick(false)
        onSupportVisibleChange(true)

    }

    override fun onNewBundle(args: Bundle) {
        super.onNewBundle(args)
    }





    abstract val pageDes: String
    abstract fun hasBanner(): Boolean


    open fun onSupportVisibleChange(visible: Boolean) {
        AppLog.logInfo { "onSupportVisibleChange visible = $visible ; ${this.javaClass.simpleName}" }
        this.bannerVisible(visible, this.pageDes)
    }

    /**
     * Reads mOnViewBinderItemClick at call time, so binders given this lambda also see handlers
     * assigned later.
     */
    val viewBinderItemClickListener: (BaseItemBinder<*, *>, Any, View, Int, Boolean) -> Unit = { binder: BaseItemBinder<*, *>, item: Any, view: View, position: Int, slideState: Boolean ->
        mOnViewBinderItemClick.invoke(binder, item, view, position, slideState)
    }

    /**
     * Default handler ignores clicks until a subclass assigns one.
     */
    var mOnViewBinderItemClick: (BaseItemBinder<*, *>, Any, View, Int, Boolean) -> Unit = { _: BaseItemBinder<*, *>, _: Any, _: View, _: Int, _: Boolean ->

    }

    /**
     * Any exception from clearing or notifying is swallowed, leaving the list as it was at the
     * failure.
     */
    fun clearList() {
        try {
            mDatas.clear()
            // The adapter gets the same list object as mDatas, so later edits to mDatas reach it
            // directly.
            mAdapter.items = mDatas
            mAdapter.notifyDataSetChanged()
        } catch (ex: Exception) {

        }
    }

    var mDatas: ArrayList<Any> = arrayListOf()

    fun registerSpanSize(c: Class<*>, spanSize: Int) {
        val key = c.getName()
        mSpanSizeMap[key] = spanSize
    }

    fun refreshData() {
        this.mFL.logInfo { "refreshData" }
        mAdapter.items = mDatas
        mAdapter.notifyDataSetChanged()
    }

    var mFL = PrefixedLogger("file_list_fragment|file_loader|${this.javaClass.simpleName}")

    /**
     * index must be the adapter position of item before removal.
     */
    fun removeListItem(item: Any, index: Int) {
        var newSectionIndex = index

        this.mFL.logInfo { "deleFileItem $item $index" }
        this.mDatas.remove(item)
        // A section that loses its last entry is removed together with the item
        var removeCount = 1
        // The loop edits mDatas while iterating over it. The break right after each edit keeps the
        // ArrayList iterator from advancing over the changed list.
        for (sec in this.mDatas) {
            if (sec !is DirectoryEntity) {
                continue
            }
            if (!sec.files.contains(item)) {
                continue
            }
            sec.files.remove(item)
            if (sec.files.size == 0) {
                this.mDatas.remove(sec)
                // Assumes the section header sits just before the item. Example: header at 3 and
                // its only file at 4 give a removed range starting at 3 with length 2.
                newSectionIndex -= 1
                removeCount = 2
            } else {
                // If the section still has files, it is redrawn at its new position and only the
                // item's row is reported removed.
                val index = this.mDatas.indexOf(sec)
                this.mAdapter.notifyItemChanged(index)
            }
            break
        }
        this.mAdapter.notifyItemRangeRemoved(newSectionIndex, removeCount)
    }
}
