package com.lanmetec.downloader.ui.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.functions.ClickListener
import app.model.SwitchItem
import app.util.AppLog
import app.util.DisplayUtils
import com.lanmetec.downloader.R

class SwitchViewBinder(
    override var onItemClick: ClickListener<BaseItemBinder<SwitchItem, SwitchViewBinder.ViewHolder>, SwitchItem, View, Int, Boolean, Unit>
) :
    BaseItemBinder<SwitchItem, SwitchViewBinder.ViewHolder>(onItemClick) {

    override fun onBindViewHolder(holder: ViewHolder, item: SwitchItem) {
        // A negative onIcon skips the whole bind. No text, icon or listeners are set, and a
        // recycled view keeps its previous content.
        if (item.onIcon < 0) {
            return
        }
        AppLog.logInfo(BindStartLogger)
        bindContent(item, holder)
        attachListeners(item, holder.itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val cover: ImageView = itemView.findViewById(R.id.cover)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_switch, parent, false)
        return ViewHolder(view)
    }

    companion object {
        fun bindContent(item: SwitchItem, holder: ViewHolder) {

            AppLog.logInfo {
                "SwitchViewBinder update ${item.checked}"
            }
            // The on state shows the on title and takes its icon from onIcon. The off state uses
            // the off title and offIcon. Both icons are tinted with icon_tint.
            if (item.checked) {
                holder.title.text = item.getOnTitle()
                holder.cover.setImageDrawable(DisplayUtils.getDrawable(item.onIcon, R.color.icon_tint))
            } else {
                holder.title.text = item.getOffTitle()
                holder.cover.setImageDrawable(DisplayUtils.getDrawable(item.offIcon, R.color.icon_tint))
            }
        }
    }
}
