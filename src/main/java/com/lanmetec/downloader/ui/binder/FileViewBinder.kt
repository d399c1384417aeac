/*
 * Binds downloaded-file rows in a RecyclerView list. onCreateViewHolder inflates the row, and the
 * ViewHolder finds its views once, tints icons, pads the content view and sizes the cover.
 * onBindViewHolder then fills each row from a FileEntity: title with an optional folder icon,
 * size, duration, extension label, relative time and cover, and finally registers the click
 * targets. Cover sizing reads the shared scale and LayoutConfig.columnCount only when a holder is
 * created, so later changes reach only holders made afterwards.
 */
package com.lanmetec.downloader.ui.binder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmetec.downloader.R
import com.lanmetec.downloader.room.FileEntity
import app.config.AppPreferences
import app.delegate.entityPath
import format.formatDuration
import image.ImageLoader
import app.exitdialog.VideoDirPicker
import app.util.DisplayUtils
import app.util.LayoutConfig
import app.util.RelativeTimeFormatter
import app.util.isUrl

open class FileViewBinder(
    onItemClick: (BaseItemBinder<FileEntity, FileViewBinder.ViewHolder>, FileEntity, View, Int, Boolean) -> Unit
) : BaseItemBinder<FileEntity, FileViewBinder.ViewHolder>(onItemClick)  {
    companion object {
        /**
         * Height-to-width ratio for covers in multi-column layouts, shared by every instance; for
         * example, 0.75 with a width of 300 gives a height of 225.
         */
        var scale: Float = 1f
    }

    override val onItemClick: (BaseItemBinder<FileEntity, ViewHolder>, FileEntity, View, Int, Boolean) -> Unit = onItemClick

    /**
     * Built once per binder and reused for every row; both sides use the icon size from
     * DisplayUtils.
     */
    var folderIcon: Drawable = DisplayUtils.getDrawable(
        R.drawable.B,
        R.color.d,
        DisplayUtils.getIconSize().toInt(),
        DisplayUtils.getIconSize().toInt()
    )

    /**
     * Each branch below sets both visibility and content, so a recycled holder never keeps the
     * previous item's icon, duration or time.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: FileEntity) {
        super.onBindViewHolder(holder, item)

        // 设置文本内容
        holder.itemView.tag = item.var2

        holder.title.text = item.filename

        // Folder icon when the item's directory is part of the download directory path
        if ("${AppPreferences.cfgApp.downloadDir()}/".contains(item.directory)) {
            holder.title.setCompoundDrawables(null, null, folderIcon, null)
        } else {
            holder.title.setCompoundDrawables(null, null, null, null)
        }

        holder.des.text = VideoDirPicker.getMemoryUtil().formatSize(item.length)
        // Hidden for zero or negative durations; the text is still set either way.
        holder.duration.visibility =
            if (item.duration > 0) View.VISIBLE else View.GONE
        holder.duration.text = item.duration.formatDuration()

        // The layout may lack this view; when it is null, the title stands in as the last click
        // target passed below.
        val moreView = holder.itemView.findViewById<ImageView>(R.id.e)

        moreView?.let {
            it.visibility = View.VISIBLE
            DisplayUtils.setTintedImage(it, R.drawable.N)
        }

        val codecView = holder.itemView.findViewById<TextView>(R.id.F)

        if (codecView != null) {
            // Uses the first dot, so "clip.mp4" gives "mp4" and "a.b.mp4" gives "b.mp4". Names with
            // no dot (index 0) and names with a leading dot (index 1) get no label.
            val filenameIndex = item.filename.indexOf(".") + 1

            codecView.text = if (filenameIndex > 1) item.filename.substring(filenameIndex) else ""
        }

        // Hidden both when time is not positive and when the formatter returns an empty string.
        if (item.time > 0) {
            val timeFormatText = RelativeTimeFormatter.formatTimeAgo(item.time)

            holder.time.visibility =
                if (timeFormatText.length > 0) View.VISIBLE else View.GONE
            holder.time.text = timeFormatText
        } else {
            holder.time.visibility = View.GONE
        }

        // A URL cover is loaded as given; any other cover value is ignored, and the file's own
        // path from entityPath is loaded instead.
        if (item.cover.isUrl()) {
            ImageLoader.with(holder.itemView.context)
                .load(item.cover)
                .into(holder.cover)
        } else {

            ImageLoader.with(holder.itemView.context)
                .load(item.entityPath().toString())
                .into(holder.cover)
        }

        // 绑定点击事件
        attachListeners(item,
            holder.itemView,       // 整个条目点击
            holder.menu,
            holder.title,
            moreView ?: holder.title
        )
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.q, parent, false)
        return ViewHolder(view)
    }

    /**
     * Declared inner so that init can call the binder's open adjustCoverSize, which lets
     * subclasses resize covers differently.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverWrap: Any
        val cover: ImageView
        val title: TextView
        val des: TextView
        val duration: TextView
        val menu: View
        val play: Int
        val time: TextView

        init {
            title = itemView.findViewById(R.id.V)
            duration = itemView.findViewById(R.id.E)
            // The cast throws unless this id is an ImageView; the cover is resized before it is
            // stored.
            val coverView = itemView.findViewById<View>(R.id.z) as ImageView
            adjustCoverSize(coverView)
            cover = coverView
            try {
                // The play button is optional in the layout and is tinted only when it is an
                // ImageView.
                val playButton = itemView.findViewById<View>(R.id.n)
                if (playButton != null) {
                    if (playButton is ImageView) {
                        val drawable = DisplayUtils.getTintedDrawable(R.drawable.H)
                        playButton.setImageDrawable(drawable)
                    }
                }
            } catch (e: Exception) {
            }
            play = 0

            // Padding is half the item spacing (e.g. 16 gives 8) vertically, and horizontally too,
            // except when LayoutConfig.columnCount is 3, where left and right are 0.
            val view = itemView.findViewById<View>(R.id.G)

            if (view != null) {
                if (view is ViewGroup) {
                    val padding = (DisplayUtils.getItemSpacing() / 2).toInt()
                    val horizontalPadding = if (LayoutConfig.columnCount != 3) padding else 0

                    view.setPadding(
                        horizontalPadding,
                        padding,
                        horizontalPadding,
                        padding
                    )
                }
            }

            coverWrap = ""

            des = itemView.findViewById(R.id.A)
            time = itemView.findViewById(R.id.U)
            // The stored menu view is whatever setTintedImageAlt returns for the found view.
            menu = DisplayUtils.setTintedImageAlt(itemView.findViewById<View>(R.id.l), R.drawable.x)

        }
    }

    /**
     * Returns early in one-column mode; otherwise sets width to LayoutConfig.sizes.contentHeight
     * and height to that width times scale, truncated to an Int, and does nothing if the cover or
     * its layoutParams is null.
     */
    open fun adjustCoverSize(cover: ImageView?) {
        // 单列模式不调整封面尺寸
        if (LayoutConfig.columnCount == 1) return

        if (cover != null) {
            val physicalWidth = LayoutConfig.sizes.contentHeight

            cover.layoutParams?.apply {
                width = physicalWidth
                height = (physicalWidth * scale).toInt()
            }
        }
    }
}
