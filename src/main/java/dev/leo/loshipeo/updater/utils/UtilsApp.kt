/*
 * Schedules and answers the periodic update check. setNotification arms or cancels a repeating
 * alarm whose broadcast reaches UpdateCheckReceiver. The receiver reads the installed version of
 * the package in WHATSAPP and runs GetLatestVersion. When told a newer version exists, it posts a
 * notification that opens the update's download link.
 */
package dev.leo.loshipeo.updater.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.AppUtils
import dev.leo.loshipeo.R
import dev.leo.loshipeo.updater.asyncs.GetLatestVersion
import dev.leo.loshipeo.updater.callback.UpdaterCallback
import dev.leo.loshipeo.updater.enums.UpdaterError
import dev.leo.loshipeo.updater.models.Update

private const val WHATSAPP = "com.whatsapp"
/**
 * Id of the notification channel that update notifications are posted to.
 */
private const val CHANNEL = "updates"

object UtilsApp {

    /**
     * Schedules the update check every hours hours when enabled, and cancels it when not.
     */
    fun setNotification(context: Context, enabled: Boolean, hours: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The context, request code 0 and intent are the same on every call, so the system hands
        // back the same PendingIntent. Scheduling again replaces the earlier alarm, and cancel
        // finds it.
        val check = PendingIntent.getBroadcast(
            context, 0, Intent(context, UpdateCheckReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        if (enabled) {
            // Int times Long gives Long milliseconds; 12 hours is 12 × 3,600,000 = 43,200,000 ms.
            val interval = hours * AlarmManager.INTERVAL_HOUR
            // The first check fires one interval from now, not at once. Inexact lets the system
            // batch it, and RTC_WAKEUP wakes the device.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, check)
        } else {
            alarmManager.cancel(check)
        }
    }
}

/**
 * The scheduled check: posts a notification when a newer WhatsApp than the installed one is out.
 */
class UpdateCheckReceiver : BroadcastReceiver(), UpdaterCallback {

    /**
     * Set in onReceive before the check starts, because onFinished runs later and needs it.
     */
    private lateinit var context: Context

    override fun onReceive(context: Context, intent: Intent) {
        this.context = context.applicationContext
        // null when the package is absent makes isNewer false, so no notification is posted.
        val installed = if (AppUtils.isAppInstalled(WHATSAPP)) AppUtils.getAppVersionName(WHATSAPP) else null
        GetLatestVersion(WHATSAPP, context, installed, this).execute()
    }

    override fun onLoading() {}

    override fun onError(error: UpdaterError) {}

    override fun onFinished(update: Update?, isUpdateAvailable: Int?) {
        if (update == null || isUpdateAvailable != 1) return
        val manager = NotificationManagerCompat.from(context)
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.update_title)).build()
        )
        val download = PendingIntent.getActivity(
            context, 0, Intent(Intent.ACTION_VIEW, Uri.parse(update.url)), PendingIntent.FLAG_IMMUTABLE
        )
        // Fixed id 1, so a later update notification replaces one still shown.
        manager.notify(
            1, NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(context.getString(R.string.update_title))
                .setContentText(context.getString(R.string.update_info, update.latestVersion, update.date))
                .setContentIntent(download)
                .setAutoCancel(true)
                .build()
        )
    }
}
