/*
 * Fills a list row with a download record's title and url, hands the row to the base binder for
 * click handling, and can apply the record's own background. onCreateViewHolder inflates the row
 * and caches its two text views once; onBindViewHolder then runs for each record shown in that
 * holder.
 */
package com.lanmetec.project.vd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmetec.downloader.R
import com.lanmetec.downloader.ui.binder.BaseItemBinder
import model.DownloadRecord

class HistoryViewBinder(override var onItemClick: (BaseItemBinder<DownloadRecord, HistoryViewBinder.ViewHolder>, DownloadRecord, View, Int, Boolean) -> Unit) :
    // The base class only receives a no-op; the overriding property supplies the real listener.
    BaseItemBinder<DownloadRecord, HistoryViewBinder.ViewHolder>({ _, _, _, _, _ -> }) {
    override fun onBindViewHolder(holder: ViewHolder, item: DownloadRecord) {
        holder.title.text = item.title
        holder.des.text = item.url

        attachListeners(item, holder.itemView)

        // Only a positive resource id is applied; for zero or below, the row keeps whatever
        // background it already has.
        if (item.bgRes > 0) {
            holder.itemView.setBackgroundResource(item.bgRes)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_history, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val des: TextView = itemView.findViewById(R.id.des)
    }
}
