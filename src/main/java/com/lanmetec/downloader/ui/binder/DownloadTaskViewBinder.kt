/*
 * Binds okdownload DownloadTask rows to the item_download_task layout. All displayed state comes
 * from the task's record. onBindViewHolder refreshes the record, then fills in progress bar,
 * status, title, reparse button, pause icon, play icon and cover from it. Click handling goes
 * through the base class's attachListeners for several child views. The companion's bindIcon
 * applies the shared tintColor to any ImageView, both when holders are created and on every bind
 * for the pause icon.
 */
package com.lanmetec.downloader.ui.binder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import app.delegate.taskRecord
import app.delegate.taskTag
import app.util.DisplayUtils
import com.lanmetec.downloader.R
import com.lanmetec.downloader.ui.MulitProgressBar
import ui.result.ReparseConfig

class DownloadTaskViewBinder(override val onItemClick: (BaseItemBinder<DownloadTask, DownloadTaskViewBinder.ViewHolder>, DownloadTask, View, Int, Boolean) -> Unit) :
    BaseItemBinder<DownloadTask, DownloadTaskViewBinder.ViewHolder>(onItemClick) {

    companion object {
        /**
         * Shared by all instances. Changing it affects only icons bound afterwards. Delete and
         * link icons already created keep their old tint.
         */
        var tintColor = com.lanmetec.common.R.color.icon_tint

        /**
         * The view must be an ImageView, or the cast throws.
         */
        fun bindIcon(view: View, drawableResId: Int): ImageView {
            val imageView = view as ImageView
            val drawable = DisplayUtils.getDrawable(drawableResId, tintColor)
            imageView.setImageDrawable(drawable)
            return imageView
        }
    }

    fun getItemClickListener(): (BaseItemBinder<DownloadTask, ViewHolder>, DownloadTask, View, Int, Boolean) -> Unit {
        return onItemClick
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: DownloadTask) {
        super.onBindViewHolder(holder, item)

        // When there is no record, none of the views are updated. Only the listeners are attached,
        // so a recycled row keeps the values from its previous item.
        val record = item.taskRecord()

        if(record != null) {

            logger.logInfo { "DownloadTaskViewBinder ${item.taskTag()}" }
            // The record is refreshed before any field is read, so progress, status and finished
            // state reflect the task at bind time.
            record.refresh()

            record.updateProgressBar(holder.mulitProgress)

            // The reparse button appears only when reparsing is enabled globally and this task has
            // finished.
            holder.reparse.setVisibility(if(ReparseConfig.isEnabled() && record.finished) View.VISIBLE else View.GONE)

            holder.reparse.setText(ReparseConfig.reparseText(item))

            // The pause button icon follows the record's status, so it is rebound each time rather
            // than once per holder.
            bindIcon(holder.pause, record.getStatusDrawable())

            holder.progress.setText(record.progressText)

            var status = record.displayText
            // PENDING replaces the record's own display text with the pending string.
            if(record.status == StatusUtil.Status.PENDING)  {
                status = DisplayUtils.getResString(R.string.pending)
            }

            holder.status.setText(status)

            holder.title.setText(record.entity?.title)

            var filename = item.filename ?: ""
            // Items whose filename starts with "file_size_" hide the play icon and get no cover. A
            // null filename counts as "", so the play icon shows.
            val isFileSize = filename.startsWith("file_size_")
            holder.playIcon.setVisibility(if(isFileSize) View.GONE else View.VISIBLE)
            holder.playIcon.setImageDrawable(DisplayUtils.getDrawable(com.lanmetec.common.R.drawable.ic_play, com.lanmetec.downloader.R.color.play_tint))

            // If the entity or its cover is null, the cover view is not touched at all. Only a
            // non-null cover goes through the load-or-clear branch.
            record.entity?.cover?.let { cover->
                if(!cover.isBlank() && !isFileSize) {
                    val requestOptions = com.bumptech.glide.request.RequestOptions()
                    Glide.with(holder.itemView.context)
                        .load(cover)
                        .apply(requestOptions.centerCrop())
                        .into(holder.cover)
                }
                else {
                    // Clearing the image stops a recycled row from showing the previous task's
                    // cover when this one is blank or a file_size_ item.
                    holder.cover.setImageDrawable(null)
                }
            }

        }

        // These views are attached as click targets even when there is no record.
        attachListeners(item, holder.title, holder.pause, holder.link, holder.delete, holder.cover, holder.reparse)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_download_task, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val cover: ImageView = itemView.findViewById(R.id.cover)
        val status: TextView = itemView.findViewById(R.id.status)
        val progress: TextView = itemView.findViewById(R.id.progress)
        val mulitProgress: MulitProgressBar = itemView.findViewById(R.id.mulitProgress)
        /**
         * Delete and link never change their icons, so they are tinted once here, when the holder
         * is created.
         */
        val delete: ImageView = bindIcon( itemView.findViewById(R.id.btn_delete), R.drawable.ic_delete)
        val pause: ImageView = itemView.findViewById(R.id.btn_pause)
        val reparse: TextView = itemView.findViewById(R.id.txt_reparse)
        val playIcon: ImageView = itemView.findViewById<View>(R.id.img_play) as ImageView
        val link: ImageView = bindIcon( itemView.findViewById(R.id.btn_link), com.lanmetec.downloader.R.drawable.ic_link)
    }
}
