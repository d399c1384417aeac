/*
 * Provides a placeholder row type. onCreateViewHolder inflates a layout, while binding touches no
 * views and only writes an info log when BaseItemBinder.isEnabled is set. RectItem carries no
 * data, so an instance only marks where the row sits in the list.
 */
package com.lanmetec.downloader.ui.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanmetec.downloader.R
import app.util.AppLog

class RectViewBinder(
    onItemClick: (BaseItemBinder<RectViewBinder.RectItem, RectViewBinder.ViewHolder>, RectViewBinder.RectItem, View, Int, Boolean) -> Unit
) : BaseItemBinder<RectViewBinder.RectItem, RectViewBinder.ViewHolder>(onItemClick)  {

    override val onItemClick: (BaseItemBinder<RectItem, ViewHolder>, RectItem, View, Int, Boolean) -> Unit = onItemClick

    override fun onBindViewHolder(holder: ViewHolder, item: RectItem) {
        if (BaseItemBinder.isEnabled) {
            AppLog.logInfo { "onBindViewHolder showBigBanner" }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.v, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class RectItem
}
