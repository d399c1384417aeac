/*
 * Hosts a list ad slot. Each row inflates a layout holding a container ViewGroup. Binding asks
 * AdManager to show the "LIST" banner in that container when BaseItemBinder.isEnabled is set, and
 * in every case registers the container as the click target.
 */
package com.lanmetec.downloader.ui.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ads.AdManager
import com.lanmetec.downloader.R
import model.NativeLargeEntity
import ads2.ServiceProviders

class NativeLargeViewBinder(
    onItemClick: (BaseItemBinder<NativeLargeEntity, NativeLargeViewBinder.ViewHolder>, NativeLargeEntity, View, Int, Boolean) -> Unit
) : BaseItemBinder<NativeLargeEntity, NativeLargeViewBinder.ViewHolder>(onItemClick)  {

    override val onItemClick: (BaseItemBinder<NativeLargeEntity, ViewHolder>, NativeLargeEntity, View, Int, Boolean) -> Unit = onItemClick

    val adProvider = ServiceProviders.getManagerLazy()

    override fun onBindViewHolder(holder: ViewHolder, item: NativeLargeEntity) {
        // Runs on every bind, including when a holder is recycled, so showBanner is called again
        // for the same container.
        if (BaseItemBinder.isEnabled) {
            AdManager.showBanner("LIST", holder.wrapAd)
        }

        attachListeners(item, holder.wrapAd)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.i, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val wrapAd: ViewGroup = itemView.findViewById(R.id.u)
    }
}
