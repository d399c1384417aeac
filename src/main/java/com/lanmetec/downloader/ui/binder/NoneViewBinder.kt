/*
 * Supplies blank spacer rows whose height and background come from a NoneItem. The row is a bare
 * LinearLayout made in code. Binding replaces its layout params every time, so a recycled holder
 * always takes the new item's height.
 */
package com.lanmetec.downloader.ui.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanmetec.downloader.R
import app.util.DisplayUtils

class NoneViewBinder(
    onItemClick: (BaseItemBinder<NoneViewBinder.NoneItem, NoneViewBinder.ViewHolder>, NoneViewBinder.NoneItem, View, Int, Boolean) -> Unit
) : BaseItemBinder<NoneViewBinder.NoneItem, NoneViewBinder.ViewHolder>(onItemClick)  {

    override val onItemClick: (BaseItemBinder<NoneItem, ViewHolder>, NoneItem, View, Int, Boolean) -> Unit = onItemClick

    override fun onBindViewHolder(holder: ViewHolder, item: NoneItem) {
        holder.itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            item.height
        )
        holder.itemView.setBackgroundResource(item.background)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(LinearLayout(parent.context))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class NoneItem {
        /**
         * Starts at the default space; the builder methods below overwrite it, and the last call
         * wins.
         */
        var height: Int = DisplayUtils.getDefaultSpace().toInt()
        /**
         * Copied from defaultColor when the item is built, so later changes to defaultColor affect
         * only items made afterwards.
         */
        var background: Int = defaultColor

        /**
         * Multiplies a dimension resource by the ratio and truncates it; for example, 8px times 3
         * gives 24.
         */
        fun withHeightRatio(heightRatio: Int): NoneItem {
            height = (DisplayUtils.getDimension(R.dimen.b) * heightRatio).toInt()
            return this
        }

        /**
         * Uses half the screen width as the height; for example, a width of 1080 gives 540.
         */
        fun useHalfWidth(): NoneItem {
            height = DisplayUtils.getScreenWidth() / 2
            return this
        }
    }

    companion object {
        var defaultColor = R.color.a
    }
}
