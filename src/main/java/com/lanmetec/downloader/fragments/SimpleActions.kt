package com.lanmetec.downloader.fragments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent

/**
 * Shares text straight to a messaging app, or through the system chooser when that app is not
 * installed.
 */
class SimpleActions {

    fun shareTo(activity: Activity?, app: String, text: String) {
        activity ?: return
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        try {
            activity.startActivity(Intent(send).setPackage(PACKAGES[app]))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent.createChooser(send, null))
        }
    }

    companion object {
        private val PACKAGES = mapOf(
            "whatsapp" to "com.whatsapp",
            "facebook" to "com.facebook.katana",
            "messenger" to "com.facebook.orca"
        )
    }
}
