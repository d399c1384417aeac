/*
 * Returns the same fixed bookmarks initialize message each time it is invoked.
 */
package acr.browser.lightning.browser.activity

object BookmarksInitLog : () -> String {
    override fun invoke(): String {
        return "BOOKMARKS initialize"
    }
}
