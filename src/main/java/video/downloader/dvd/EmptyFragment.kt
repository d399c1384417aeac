/*
 * A fragment with no content of its own that logs each back press, then returns the base class's
 * back-press result.
 */
package video.downloader.dvd

import me.yokeyword.fragmentation.SupportFragment
import app.util.AppLog

class EmptyFragment : SupportFragment() {
    override fun onBackPressedSupport(): Boolean {
        AppLog.logInfo { "EmptyFragment onBackPressedSupport" }
        return super.onBackPressedSupport()
    }
}
