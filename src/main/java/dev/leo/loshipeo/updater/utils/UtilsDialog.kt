/*
 * Shows a MaterialDialog with the update title, the version and date text, and a download button
 * that opens update.url through anko's browse; cancel just closes it.
 */
package dev.leo.loshipeo.updater.utils

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import dev.leo.loshipeo.R
import dev.leo.loshipeo.updater.models.Update
import org.jetbrains.anko.browse

object UtilsDialog {

    /**
     * The latest version and its date, with a button that opens its download link.
     */
    fun showInfoDialog(context: Context, update: Update) {
        MaterialDialog(context).show {
            title(R.string.update_title)
            message(text = context.getString(R.string.update_info, update.latestVersion, update.date))
            positiveButton(R.string.download) { context.browse(update.url) }
            negativeButton(android.R.string.cancel)
        }
    }
}
