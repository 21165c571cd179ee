/*
 * Tests the WhatsApp update notifier: the settings switch and hour spinner that schedule a
 * repeating alarm, the check that alarm runs against the server's latest version, and how
 * GetLatestVersion compares version strings. The alarms come from Robolectric's AlarmManager
 * shadow, so an empty list means notifications are off. Firing an alarm's PendingIntent runs the
 * same check a real alarm would. The last test removes the server answer for the latest-version
 * path to force an error.
 */
package dev.leo.loshipeo

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import dev.leo.loshipeo.presenter.activity.SettingsActivity
import dev.leo.loshipeo.updater.asyncs.GetLatestVersion
import dev.leo.loshipeo.updater.callback.UpdaterCallback
import dev.leo.loshipeo.updater.enums.UpdaterError
import dev.leo.loshipeo.updater.models.Update
import dev.leo.loshipeo.updater.utils.UtilsApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class UpdaterTest : AppTestBase() {

    /**
     * A getter, so each use reads the alarms as they are at that moment.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    @Test
    fun settingsTurnNotificationsOnOrOffAndSetTheirHours() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val notifications = activity.findViewById<SwitchCompat>(R.id.sw_notifications)
        assertTrue(notifications.isChecked)
        notifications.performClick()
        assertFalse(App.appPreferences!!.enableNotifications)
        assertTrue(alarms.isEmpty())
        // Spinner position 3 stores 24 hours; the listener runs later, so the test polls for the
        // stored value.
        activity.findViewById<Spinner>(R.id.sp_hours).setSelection(3)
        waitUntil { App.appPreferences!!.hoursNotification == 24 }
        // Turning the switch back on schedules a single alarm that repeats at the chosen 24 hours.
        notifications.performClick()
        assertEquals(24 * AlarmManager.INTERVAL_HOUR, alarms.single().interval)
    }

    @Test
    fun scheduledCheckNotifiesOnlyWhenANewerWhatsAppIsOut() {
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        installWhatsApp("2.24.10")
        UtilsApp.setNotification(app, true, 6)
        val alarm = alarms.single()
        assertEquals(6 * AlarmManager.INTERVAL_HOUR, alarm.interval)
        alarm.operation!!.send()
        waitUntil { requests.any { it.startsWith("/api/latest") } }
        // Seeing the request does not mean its answer has been handled, so the test waits half a
        // second before asserting that no notification was posted.
        val answered = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() > answered }
        assertTrue(notifications.allNotifications.isEmpty())

        // 2.24.9 is older than the version the server reports, so this time the check notifies.
        installWhatsApp("2.24.9")
        alarm.operation!!.send()
        waitUntil { notifications.allNotifications.isNotEmpty() }
        assertEquals("WhatsApp update", shadowOf(notifications.allNotifications.single()).contentTitle)
    }

    @Test
    fun latestVersionIsComparedPartByPartAsNumbers() {
        fun check(installed: String?): Any? {
            // Unit marks that no callback has run yet, since null is a possible real result.
            var result: Any? = Unit
            GetLatestVersion("com.whatsapp", app, installed, object : UpdaterCallback {
                override fun onLoading() {}
                override fun onFinished(update: Update?, isUpdateAvailable: Int?) { result = isUpdateAvailable }
                override fun onError(error: UpdaterError) { result = error }
            }).execute()
            waitUntil { result != Unit }
            return result
        }
        assertEquals(listOf(1, 1, 0, 0, 0), listOf("2.24.9", "2.3", "2.24.10", "2.24.10.1", null).map { check(it) })
        answers.remove("/api/latest?package=com.whatsapp")
        // With no server answer for the path, onError reports CHECK_FAILED.
        assertEquals(UpdaterError.CHECK_FAILED, check("2.24.9"))
    }
}
