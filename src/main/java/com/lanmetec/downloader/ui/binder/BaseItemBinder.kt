/*
 * Base for the list's item binders: subclasses fill their rows and call attachListeners, and
 * clicks and long clicks on those views all reach the single onItemClick callback with the item,
 * the view, its adapter position and a long-press flag.
 */
package com.lanmetec.downloader.ui.binder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.functions.ClickListener
import app.util.PrefixedLogger
import com.bumptech.glide.request.RequestOptions

abstract class BaseItemBinder<T : Any, VH : RecyclerView.ViewHolder>(
    open val onItemClick: ClickListener<BaseItemBinder<T, VH>, T, View, Int, Boolean, Unit>
) :
    me.drakeet.multitype.ItemViewBinder<T, VH>() {

    private val imageOptions: RequestOptions = RequestOptions.centerCropTransform()
    val logger = PrefixedLogger("view_binder")

    override fun onBindViewHolder(holder: VH, item: T) {}

    fun attachListeners(item: T, vararg view: View) {
        for (v in view) {
            v.setOnClickListener {
                dispatchClick(this, item, it)
            }
            v.setOnLongClickListener {
                dispatchLongClick(this, item, it)
            }
        }
    }

    companion object {
        private var enabled = true
        val isEnabled: Boolean
            get() = enabled

        private fun <T : Any, VH : RecyclerView.ViewHolder> dispatchClick(binder: BaseItemBinder<T, VH>, item: T, v: View) {
            // Position is looked up by equality at click time, so it is -1 once the item leaves
            // the list and the first match if equal items repeat.
            val index = binder.adapter.items.indexOf(item as Any)
            binder.onItemClick.invoke(binder, item, v, index, false)
        }

        private fun <T : Any, VH : RecyclerView.ViewHolder> dispatchLongClick(binder: BaseItemBinder<T, VH>, item: T, v: View): Boolean {
            val index = binder.adapter.items.indexOf(item as Any)
            binder.onItemClick.invoke(binder, item, v, index, true)
            // True consumes the long press, so no click follows it.
            return true
        }
    }
}
