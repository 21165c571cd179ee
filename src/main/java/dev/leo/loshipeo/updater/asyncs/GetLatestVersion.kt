/*
 * Update check for one package. execute reports onLoading synchronously, then a main-scope
 * coroutine calls the Api and reports exactly one of onError or onFinished, both on the main
 * thread. isNewer turns the two version strings into the 0 or 1 flag.
 */
package dev.leo.loshipeo.updater.asyncs

import android.content.Context
import com.valvotra.client.api.Api
import dev.leo.loshipeo.updater.callback.UpdaterCallback
import dev.leo.loshipeo.updater.enums.UpdaterError
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Asks the update server for the latest version of packageName and tells callback, on the main
 * thread, whether it is newer than installedVersion (null when the package is not installed).
 */
class GetLatestVersion(
    private val packageName: String,
    context: Context,
    private val installedVersion: String?,
    private val callback: UpdaterCallback
) : KoinComponent {

    private val api: Api by inject()

    fun execute() {
        callback.onLoading()
        MainScope().launch {
            val update = try {
                // A missing data field throws here too, so it ends as CHECK_FAILED just like a
                // network failure.
                api.getLatestVersion(packageName).data!!
            } catch (e: Exception) {
                callback.onError(UpdaterError.CHECK_FAILED)
                return@launch
            }
            // Only reached after a successful fetch, with a non-null update.
            callback.onFinished(update, if (isNewer(update.latestVersion, installedVersion)) 1 else 0)
        }
    }
}

/**
 * Compares part by part as numbers, so 2.24.10 is newer than 2.24.9; a missing part counts as 0.
 * Nothing installed has nothing to update.
 */
private fun isNewer(latest: String, installed: String?): Boolean {
    if (installed == null) return false
    // Non-numeric parts count as 0, so 2.24.beta reads as [2, 24, 0].
    val a = latest.split('.').map { it.toIntOrNull() ?: 0 }
    val b = installed.split('.').map { it.toIntOrNull() ?: 0 }
    // Example: 2.24.10 against 2.24.9 first differs at index 2, where 10 − 9 = 1, so the result is
    // true. 2.24 against 2.24.0 never differs and falls through to false.
    for (i in 0 until maxOf(a.size, b.size)) {
        val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
        if (diff != 0) return diff > 0
    }
    return false
}
