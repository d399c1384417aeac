/*
 * Shows log lines in a RecyclerView, one LogItem message per row. The no-op lambda given to
 * BaseItemBinder means rows react to no clicks.
 */
package com.lanmetec.downloader.ui.binder

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmetec.downloader.R

class LogViewBinder : BaseItemBinder<LogViewBinder.LogItem, LogViewBinder.ViewHolder>({ _, _, _, _, _ -> }) {

    override fun onBindViewHolder(holder: ViewHolder, item: LogViewBinder.LogItem) {
        // The message is parsed as HTML, so tags such as <b> show as styling instead of literal
        // text.
        holder.log.text = Html.fromHtml(item.message)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.t, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val log: TextView = itemView.findViewById(R.id.V)
    }

    class LogItem {
        var message: String? = null
    }
}
