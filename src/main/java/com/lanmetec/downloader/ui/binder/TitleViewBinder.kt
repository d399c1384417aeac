/*
 * Binds section header rows from TitleItem: an empty title hides the text and its companion view,
 * a positive iconRes puts a drawable to the right of the text, and a positive backgroundRes paints
 * the text's parent view. Each bind also reattaches the click listeners for that item.
 */
package com.lanmetec.downloader.ui.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.functions.ClickListener
import app.util.DisplayUtils
import com.lanmetec.downloader.R

class TitleViewBinder(
    override var onItemClick: ClickListener<BaseItemBinder<TitleViewBinder.TitleItem, TitleViewBinder.ViewHolder>, TitleViewBinder.TitleItem, View, Int, Boolean, Unit>
) :
    BaseItemBinder<TitleViewBinder.TitleItem, TitleViewBinder.ViewHolder>(onItemClick) {

    class TitleItem(val title: String) {
        val backgroundRes: Int = 0
        /**
         * Can be set after construction; zero or below means no icon.
         */
        var iconRes: Int = 0
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val img_title: View = itemView.findViewById(R.id.img_title)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TitleItem) {
        holder.title.visibility = if (item.title.isNotEmpty()) View.VISIBLE else View.GONE
        holder.img_title.visibility = if (item.title.isNotEmpty()) View.VISIBLE else View.GONE
        holder.title.text = item.title
        if (item.iconRes > 0) {
            holder.title.setCompoundDrawables(
                null,
                null,
                DisplayUtils.getDrawableD(item.iconRes, DisplayUtils.getDimenM().toInt()),
                null
            )

        } else {
            // Clearing is needed because a recycled holder would otherwise keep the previous row's
            // icon.
            holder.title.setCompoundDrawables(null, null, null, null)
        }
        if (item.backgroundRes > 0) {
            // The background goes on the title's container rather than on the text itself.
            val parent = holder.title.parent as View
            parent.setBackgroundResource(item.backgroundRes)
        }
        attachListeners(item, holder.itemView)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_title, parent, false)
        return ViewHolder(view)
    }
}
