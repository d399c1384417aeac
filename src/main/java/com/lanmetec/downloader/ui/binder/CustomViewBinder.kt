/*
 * Shows RenderItem entries whose row content is decided by each item rather than by this binder.
 * onCreateViewHolder inflates a plain item_custom container. onBindViewHolder runs the base
 * binding and then hands that container to the item's renderer. setLayout builds a renderer that
 * swaps the container's children for a freshly inflated layout and then lets the caller fill it
 * in.
 */
package com.lanmetec.downloader.ui.binder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.AppLog
import com.lanmetec.downloader.R

class CustomViewBinder (override val onItemClick: (BaseItemBinder<CustomViewBinder.RenderItem, CustomViewBinder.ViewHolder>, CustomViewBinder.RenderItem, View, Int, Boolean) -> Unit) :
    BaseItemBinder<CustomViewBinder.RenderItem, CustomViewBinder.ViewHolder>(onItemClick) {

    fun getItemClickListener(): (BaseItemBinder<RenderItem, ViewHolder>, RenderItem, View, Int, Boolean) -> Unit {
        return onItemClick
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: RenderItem) {
        super.onBindViewHolder(holder, item)

        // 调用 renderer
        item.renderer(holder.itemView)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_custom, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class RenderItem {
        /**
         * The default renderer does nothing, so an item that never had setLayout called leaves the
         * recycled container unchanged.
         */
        var renderer: (View) -> Unit = {}

        fun setLayout(layoutId: Int, layoutRender: (View) -> Unit) {
            // The row root must be a ViewGroup, or the cast throws. Because each bind inflates
            // anew and clears the container first, children from an earlier item in a recycled row
            // never stay behind.
            renderer = { itemView ->
                AppLog.logInfo { "initRender 1" }
                val viewGroup = itemView as ViewGroup

                AppLog.logInfo { "initRender 2" }
                val view: View? = LayoutInflater.from(viewGroup.context)
                    .inflate(layoutId, null)
                view?.let {
                    AppLog.logInfo { "initRender 3" }
                    viewGroup.removeAllViews()
                    viewGroup.addView(view)
                    // layoutRender gets the new child layout, not the container, so its lookups
                    // should target views inside layoutId.
                    layoutRender(it)
                }
            }
        }
    }

}
