/*
 * Update notification settings kept in the private SharedPreferences file "updater". Unset values
 * read as enabled and 12 hours. Each setter writes with apply, and later reads already see the new
 * value.
 */
package dev.leo.loshipeo.updater.utils

import android.content.Context

/**
 * The update notification settings, kept in SharedPreferences.
 */
class AppPreferences(context: Context) {

    private val prefs = context.getSharedPreferences("updater", Context.MODE_PRIVATE)

    var enableNotifications: Boolean
        get() = prefs.getBoolean("enableNotifications", true)
        set(value) = prefs.edit().putBoolean("enableNotifications", value).apply()

    var hoursNotification: Int
        get() = prefs.getInt("hoursNotification", 12)
        set(value) = prefs.edit().putInt("hoursNotification", value).apply()
}
