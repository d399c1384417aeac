/*
 * Fixed log message that SwitchViewBinder passes to AppLog before binding.
 */
package com.lanmetec.downloader.ui.binder

import app.functions.Function0

object BindStartLogger : Function0<String> {
    override fun invoke(): String {
        return "SwitchViewBinder onBindViewHolder start"
    }
}
