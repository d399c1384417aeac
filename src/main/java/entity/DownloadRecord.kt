package entity

/**
 * A visited page in the history list; bgRes, when positive, is the row's background.
 */
class DownloadRecord : BookMarkLink {
    var title: String = ""
    override var url: String = ""
    var bgRes: Int = 0
}
