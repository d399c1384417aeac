/*
 * Turns the decrypted remote config into a javascript: URL that first runs the config's content
 * script and then calls parse_tube, whose callbacks report results back through
 * window.AndroidWebView. The built string is cached until a successful update clears it in
 * onUpdateSucceed, so the next buildJs call rebuilds it from the fresh config.
 */
package app.config

import app.util.JsonUtils
import app.util.RawResourceReader
import com.lanmetec.common.R

class JsConfig : RemoteConfig() {
    override fun getAppId(): String {
        return "com.example.js"
    }

    override fun getAppKey(): String {
        return getKeyJs()
    }

    /**
     * Null means not built yet; set back to null after each successful update.
     */
    private var jsContent: String? = null
    fun buildJs(): String {
        if (jsContent == null) {
            val jsonUtils = JsonUtils.instance
            val content = jsonUtils.getString(jsonUtils.parseJsonObject(getConfigValue()), "content")
            jsContent = "javascript:$content" + ("\nparse_tube({\n" + "   success: function(result) {\n" + "       console.log(result)\n" + "       window.AndroidWebView.onSucceed(JSON.stringify(result))\n" + "       window.AndroidWebView.logEvent('AjaxOnSucceed',JSON.stringify(result))\n" + "   },\n" + "   fail: function(error ,result) {\n" + "       console.log(error)\n" + "       console.log(result)\n" + "       window.AndroidWebView.onError(JSON.stringify(result))\n" + "       window.AndroidWebView.logEvent('AjaxOnError',error)\n" + "       window.AndroidWebView.logEvent('AjaxOnErrorResult',result)\n" + "   }\n" + " })")
            logger.logInfo { "monkey_js:$jsContent" }
        }
        return jsContent ?: ""
    }

    override fun getCfgName(): String {
        return "CfgBase"
    }

    override fun onUpdateSucceed() {
        jsContent = null
        logger.logInfo { "monkey_js:onUpdateSucceed" }
    }

    override fun getRemoteEncryptKey(): String {
        // This bundled raw text feeds both the preference name (through Cipher.toKey) and the
        // default stored value in RemoteConfig.
        return RawResourceReader.instance.readRawText(R.raw.js_config_key)
    }
}
