/*
 * Binds an alert-button entity to a list row with a hint view, an icon and an optional background.
 * The icon is either tinted in code or loaded through ImageLoader.
 */
package com.lanmetec.downloader.ui.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.lanmetec.downloader.R
import loader.ImageLoader
import model.AlertButtonEntity
import app.util.DisplayUtils

class AlertButtonViewBinder(
    override val onItemClick: (BaseItemBinder<AlertButtonEntity, ViewHolder>, AlertButtonEntity, View, Int, Boolean) -> Unit
) : BaseItemBinder<AlertButtonEntity, AlertButtonViewBinder.ViewHolder>(
    onItemClick
) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val hint: View = itemView.findViewById(R.id.I)
        val cover: ImageView = itemView.findViewById(R.id.z)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.j, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AlertButtonEntity) {
        // Listeners are attached on every bind, so the rebound item is the one they receive.
        attachListeners(item, holder.itemView)
        holder.hint.isVisible = !item.isHidden

        // With no positive icon resource, the cover is not touched in this bind.
        if (item.iconRes > 0) {
            // A tinted icon is built as a drawable colored with R.color.g. Any other icon goes
            // through ImageLoader.
            if (item.isTinted) {
                holder.cover.setImageDrawable(DisplayUtils.getDrawable(item.iconRes, R.color.g))
            } else {
                ImageLoader.with(holder.cover).load(item.iconRes).into(holder.cover)
            }
        }

        // The row background is only changed when the entity supplies one.
        item.backgroundRes?.let {
            holder.itemView.setBackgroundResource(item.backgroundRes!!)
        }
    }
}
