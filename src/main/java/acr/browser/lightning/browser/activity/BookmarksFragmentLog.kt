/*
 * Returns the same fixed bookmarks fragment message each time it is invoked.
 */
package acr.browser.lightning.browser.activity

object BookmarksFragmentLog : () -> String {
    override fun invoke(): String {
        return "BOOKMARKS createFragment"
    }
}
