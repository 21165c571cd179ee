/*
 * Settings screen whose switch and hours spinner start from AppPreferences. Any change writes both
 * values back and reschedules or cancels the update alarm through UtilsApp.setNotification.
 */
package dev.leo.loshipeo.presenter.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import dev.leo.loshipeo.App
import dev.leo.loshipeo.R
import dev.leo.loshipeo.updater.utils.UtilsApp

/**
 * Turns the update notifications on or off and sets their hours.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_settings)
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        val preferences = App.appPreferences!!
        val hours = resources.getIntArray(R.array.hours)
        val notifications = findViewById<SwitchCompat>(R.id.sw_notifications)
        val hoursSpinner = findViewById<Spinner>(R.id.sp_hours)
        notifications.isChecked = preferences.enableNotifications
        // A stored value that is not in R.array.hours gives indexOf -1, so the first entry is
        // shown instead.
        hoursSpinner.setSelection(maxOf(hours.indexOf(preferences.hoursNotification), 0))
        // Both listeners share this, so every change saves the pair and re-arms the alarm with the
        // same PendingIntent, replacing the previous schedule.
        val save = {
            preferences.enableNotifications = notifications.isChecked
            preferences.hoursNotification = hours[hoursSpinner.selectedItemPosition]
            UtilsApp.setNotification(this, preferences.enableNotifications, preferences.hoursNotification)
        }
        notifications.setOnCheckedChangeListener { _, _ -> save() }
        hoursSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // A Spinner also reports its initial selection after layout, so save runs once on
            // opening with the values just shown.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = save()

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
