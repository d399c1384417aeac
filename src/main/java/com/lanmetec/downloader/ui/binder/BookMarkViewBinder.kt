/*
 * Binds a bookmark entity to a row showing its title and a center-cropped cover. The cover is
 * chosen in order: the cover URL, then an in-memory bitmap, then a cover requested asynchronously
 * through loadCover. The item stored in the view tag lets that asynchronous callback check that
 * the holder still shows the same bookmark.
 */
package com.lanmetec.downloader.ui.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmetec.downloader.R
import image.ImageOptions
import loader.ImageLoader
import model.BookMarkEntity

class BookMarkViewBinder(
    override val onItemClick: (BaseItemBinder<BookMarkEntity, ViewHolder>, BookMarkEntity, View, Int, Boolean) -> Unit
) : BaseItemBinder<BookMarkEntity, BookMarkViewBinder.ViewHolder>(
    { _, _, _, _, _ -> }
) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.V)
        val cover: ImageView = itemView.findViewById(R.id.z)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.k, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BookMarkEntity) {
        // The tag is the identity that the loadCover callback compares against, so it must be set
        // before the request starts.
        holder.itemView.tag = item
        holder.title.text = item.title
        // An empty cover string means no URL, and the code falls back to the bitmap or to
        // loadCover.
        if (item.cover.isNotEmpty()) {
            ImageLoader.with(holder.itemView.context).load(item.cover).apply(ImageOptions().centerCrop()).into(
                holder.cover
            )
        } else {
            // Clears the image of the previous row, so it does not show while the new cover is
            // resolved.
            holder.cover.setImageBitmap(null)
            // Without a URL or bitmap the cover is requested and shown once it arrives.
            if (item.bitmap == null) {
                item.loadCover {
                    // A holder recycled for another row meanwhile keeps that row's cover.
                    if (holder.itemView.tag === item) ImageLoader.with(holder.itemView.context).load(it).apply(ImageOptions().centerCrop()).into(
                        holder.cover
                    )
                }
            } else {
                ImageLoader.with(holder.itemView.context).load(item.bitmap).apply(ImageOptions().centerCrop()).into(
                    holder.cover
                )
            }
        }
        attachListeners(item, holder.itemView)
    }
}
