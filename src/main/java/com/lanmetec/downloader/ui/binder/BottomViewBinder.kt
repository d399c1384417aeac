/*
 * Binds a footer row whose only state is whether it is shown. GONE removes its space from the
 * list, rather than just hiding it.
 */
package com.lanmetec.downloader.ui.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanmetec.downloader.R

class BottomViewBinder : BaseItemBinder<BottomViewBinder.BottomItem,
        BottomViewBinder.ViewHolder>({ _, _, _, _, _ -> }) {

    class BottomItem {
        /**
         * Starts visible. Setting it false collapses the row at the next bind.
         */
        var visible = true
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.l, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BottomItem) {
        holder.itemView.visibility = if (item.visible) View.VISIBLE else View.GONE
    }
}
