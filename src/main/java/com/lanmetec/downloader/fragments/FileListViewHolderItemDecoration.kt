/*
 * Item decoration that aligns the first child of a grid cell by its column position instead of
 * setting offsets. It uses the same tag and column-count rule as the anonymous decoration in
 * BasicFileListFragment.initView.
 */
package com.lanmetec.downloader.fragments

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.AppLog
import app.util.LayoutConfig
import com.lanmetec.downloader.R

class FileListViewHolderItemDecoration() : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Views other than a LinearLayout with id G are left as they are.
        if (view !is LinearLayout || view.id != R.id.G) {
            return
        }
        // The item's tag holds its column position, which decides how the first child is aligned
        val tag = view.getTag()?.toString() ?: ""
        // Example: if LayoutConfig.columnCount is 3, tag "2" gives LEFT and "1" gives CENTER. With
        // 2 columns, "1" gives LEFT and anything other than "0" or "1" is centered.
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
        // The layout params are changed in place, and the cast throws ClassCastException if the
        // first child's params are not LinearLayout params.
        lp.gravity = gravity
    }

}
