/*
 * Turns a past epoch-millisecond timestamp into a short relative phrase such as "5 hours ago". The
 * phrases start as English defaults and are replaced by resource strings once loadStrings is
 * called.
 */
package app.util

import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

object RelativeTimeFormatter {

    private var nowText = "Now"

    private var minuteAgoText = "A minute ago"
    private var minutesAgoText = "minutes ago"
    private var hourAgoText = "An hour ago"
    private var hoursAgoText = "hours ago"
    private var yesterdayText = "Yesterday"
    private var daysAgoText = "days ago"



    fun formatTimeAgo(time:Long):String{
        try {
            val now = System.currentTimeMillis()
            // A timestamp in the future, at zero or negative gives an empty string.
            if(time > now || time <= 0)return ""

            val diff = now - time
            // Buckets are checked in order: under 1 minute is now, under 2 is a minute ago, under
            // 50 gives whole minutes, under 90 is an hour ago, under 24 hours gives whole hours,
            // under 2 days is yesterday, and anything older gives whole days. For example, 75
            // minutes gives the hour phrase and 3.5 days gives "3 days ago".
            return if(diff < 1.minutes.inWholeMilliseconds) nowText
            else if(diff < 2.minutes.inWholeMilliseconds) minuteAgoText
            else if(diff < 50.minutes.inWholeMilliseconds) "${diff/1.minutes.inWholeMilliseconds} $minutesAgoText"
            else if(diff < 90.minutes.inWholeMilliseconds) hourAgoText
            else if(diff < 24.hours.inWholeMilliseconds) "${diff/1.hours.inWholeMilliseconds} $hoursAgoText"
            else if(diff < 2.days.inWholeMilliseconds) yesterdayText
            else "${diff/1.days.inWholeMilliseconds} $daysAgoText"
        }catch (e:Exception){
            return ""
        }

    }

    /**
     * Takes resource ids and resolves each one through DisplayUtils.getResString; the parameters
     * share the field names, which is why the fields need this.
     */
    fun loadStrings(
        now: Int,
        minuteAgoText: Int,
        minutesAgoText: Int,
        hourAgoText: Int,
        hoursAgoText: Int,
        yesterdayText: Int,
        daysAgoText: Int
    ) {
        nowText = DisplayUtils.getResString(now)
        this.minuteAgoText = DisplayUtils.getResString(minuteAgoText)
        this.minutesAgoText = DisplayUtils.getResString(minutesAgoText)
        this.hourAgoText = DisplayUtils.getResString(hourAgoText)
        this.hoursAgoText = DisplayUtils.getResString(hoursAgoText)
        this.yesterdayText = DisplayUtils.getResString(yesterdayText)
        this.daysAgoText = DisplayUtils.getResString(daysAgoText)
    }
}
