package base

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.lanmetec.downloader.R

/**
 * A started service that runs in the foreground with one notification on its own channel.
 * Subclasses refresh it through [updateNotification]; [stopAction] ends the running instance.
 */
abstract class ServiceBase : Service() {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun handler(): Handler = mainHandler

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager().createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.download_channel), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // A service started with startForegroundService must call startForeground within seconds.
        startForeground(NOTIFICATION_ID, buildNotification(0))
        stopAction = {
            @Suppress("DEPRECATION")
            stopForeground(true)
            stopSelf()
        }
    }

    /** Shows how many downloads are running; with none left the service stops. */
    fun updateNotification(count: Int) {
        if (count <= 0) {
            stopAction.invoke()
        } else {
            notificationManager().notify(NOTIFICATION_ID, buildNotification(count))
        }
    }

    private fun notificationManager() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun buildNotification(count: Int): Notification =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(getString(R.string.download_notification_title))
            .setContentText(getString(R.string.download_notification_text, count))
            .setOngoing(true)
            .build()

    companion object {
        const val CHANNEL_ID = "downloads"
        const val NOTIFICATION_ID = 1001

        /** Stops the running service; a no-op while none runs. */
        var stopAction: () -> Unit = {}
    }
}
