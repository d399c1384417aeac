/*
 * Lists the channel names that AppInfo.isChannel compares against the manifest channel.
 */
package ads

enum class Channel {
    MIUI, OPPO, VIVO, TAOBAO, BAIDU, GOOGLE, HUAWEI,KUAN,QQ;

}
