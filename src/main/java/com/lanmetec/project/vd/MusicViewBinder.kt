/*
 * Shows one row per local file: its name, its formatted byte size and a relative modification
 * time. Each File is wrapped in a FileItem. The base binder receives the row, its menu button and
 * its title as listener targets. The cover art and the menu icon are tinted once, when a holder is
 * created, so binding only updates text.
 */
package com.lanmetec.project.vd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmetec.downloader.R
import com.lanmetec.downloader.ui.binder.BaseItemBinder
import java.io.File
import app.exitdialog.VideoDirPicker
import app.util.DisplayUtils
import app.util.RelativeTimeFormatter

class MusicViewBinder(override var onItemClick: (BaseItemBinder<MusicViewBinder.FileItem, MusicViewBinder.ViewHolder>, MusicViewBinder.FileItem, View, Int, Boolean) -> Unit) :
    // The base class only receives a no-op; the overriding property supplies the real listener.
    BaseItemBinder<MusicViewBinder.FileItem, MusicViewBinder.ViewHolder>({ _, _, _, _, _ -> }) {
    override fun onBindViewHolder(holder: ViewHolder, item: FileItem) {
        holder.title.text = item.file.name
        // length() is read on every bind, so the size shown follows the file on disk, and a
        // missing file reads as 0 bytes.
        holder.des.text = VideoDirPicker.getMemoryUtil().formatSize(item.file.length())

        val timeStr = RelativeTimeFormatter.formatTimeAgo(item.file.lastModified())

        // An empty time string hides the view with GONE, so the row closes the gap instead of
        // showing a blank line.
        holder.time.visibility = if (timeStr.length > 0) View.VISIBLE else View.GONE
        holder.time.text = timeStr

        attachListeners(item, holder.itemView, holder.menu, holder.title)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_music, parent, false)
        return ViewHolder(itemView)
    }

    class FileItem(file: File) {
        val file: File = file
    }

    class ViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val duration: TextView = itemView.findViewById(R.id.duration)
        val cover: ImageView =
            (itemView.findViewById<View>(R.id.cover) as ImageView).apply {
                 setImageDrawable(DisplayUtils.getDrawable(R.drawable.ic_music_cover, R.color.cover_tint))
             }
        val des: TextView = itemView.findViewById(R.id.des)
        val time: TextView = itemView.findViewById(R.id.time)
        val menu: View = DisplayUtils.setTintedImageAlt(itemView.findViewById(R.id.btn_menu), R.drawable.ic_menu)
    }
}
