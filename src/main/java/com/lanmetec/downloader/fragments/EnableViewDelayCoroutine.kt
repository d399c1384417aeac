/*
 * Waits one second, then re-enables the view, switching to the main dispatcher because view state
 * must change on the UI thread.
 */
package com.lanmetec.downloader.fragments

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class EnableViewDelayCoroutine(private val view: View) {
    suspend fun invoke() {
        delay(1000)
        withContext(Dispatchers.Main) {
            view.isEnabled = true
        }
    }
}
