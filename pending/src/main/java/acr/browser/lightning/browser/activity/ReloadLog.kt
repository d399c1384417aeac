package acr.browser.lightning.browser.activity

/**
 * Log message builder; a null url is printed as the text null.
 */
internal class ReloadLog(private val url: String?) : Function0<String> {

    override fun invoke(): String{
        return "reload called 跳过广告页面 $url"
    }
}
