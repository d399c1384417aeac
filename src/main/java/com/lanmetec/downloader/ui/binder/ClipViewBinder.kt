/*
 * Binds a text item to a row showing the text with a leading icon, plus a separate menu icon. Both
 * icons are set once when the holder is created, since they do not depend on the item. Each bind
 * only updates the text and the listeners.
 */
package com.lanmetec.downloader.ui.binder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmetec.downloader.R
import app.util.DisplayUtils

class ClipViewBinder(
    override val onItemClick: (BaseItemBinder<ClipItem, ViewHolder>, ClipItem, View, Int, Boolean) -> Unit
) :
    BaseItemBinder<ClipViewBinder.ClipItem, ClipViewBinder.ViewHolder>(onItemClick) {

    class ClipItem {
        var text: String? = null
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val clip: TextView = itemView.findViewById(R.id.V)
        val menu: ImageView = itemView.findViewById(R.id.l)

        /**
         * Holds the icon's width and height, so the leading icon is a square of this dimension.
         */
        var drawableH =
            (DisplayUtils.getDimension2(com.lanmetec.common.R.dimen.m)).toInt()
        /**
         * Each holder builds its own drawable, colored with R.color.b and sized drawableH by
         * drawableH.
         */
        var drawable: Drawable = DisplayUtils.getDrawable(
            R.drawable.E,
            R.color.b,
            drawableH,
            drawableH
        )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.m, parent, false)).apply {
            // setCompoundDrawables draws the drawable at its existing bounds rather than its
            // intrinsic size, which is why the size is fixed when the drawable is built.
            clip.setCompoundDrawables(drawable, null, null, null)
            menu.setImageDrawable(
                DisplayUtils.getDrawable(
                    R.drawable.x,
                    R.color.e
                )
            )
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ClipItem) {
        holder.clip.text = item.text
        // The menu icon is passed to attachListeners together with the row view.
        attachListeners(item, holder.itemView, holder.menu)
    }
}
