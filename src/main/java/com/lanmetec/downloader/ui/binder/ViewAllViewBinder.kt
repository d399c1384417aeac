/*
 * Inflates item_view_all for each holder and, on bind, sets one fixed title whatever the model
 * holds; the model only reaches attachListeners, together with the whole row view.
 */
package com.lanmetec.downloader.ui.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmetec.downloader.R
import entity.ViewAllModel

/**
 * The "view all" row under the running downloads; a tap goes through the list's click handler.
 */
class ViewAllViewBinder(
    onItemClick: (BaseItemBinder<ViewAllModel, ViewAllViewBinder.ViewHolder>, ViewAllModel, View, Int, Boolean) -> Unit
) : BaseItemBinder<ViewAllModel, ViewAllViewBinder.ViewHolder>(onItemClick) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so binding does not search the view tree again.
         */
        val title: TextView = itemView.findViewById(R.id.title)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // parent only supplies layout params here; the RecyclerView attaches the row itself.
        return ViewHolder(inflater.inflate(R.layout.item_view_all, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ViewAllModel) {
        // Every place gets the same text; the model's place is not shown.
        holder.title.setText(R.string.view_all)
        attachListeners(item, holder.itemView)
    }
}
