/*
 * Listener for the update check: onLoading comes first, then one of onFinished or onError, as
 * GetLatestVersion calls them.
 */
package dev.leo.loshipeo.updater.callback

import dev.leo.loshipeo.updater.enums.UpdaterError
import dev.leo.loshipeo.updater.models.Update

interface UpdaterCallback {
    fun onLoading()

    /**
     * isUpdateAvailable is 1 when the latest version is newer than the installed one, else 0.
     */
    fun onFinished(update: Update?, isUpdateAvailable: Int?)

    fun onError(error: UpdaterError)
}
