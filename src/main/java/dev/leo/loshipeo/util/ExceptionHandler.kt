/*
 * Installs a process-wide uncaught exception handler. It logs the crash under the tag
 * ExceptionHandler, then calls the handler it replaced, or nothing if none was set. Each register
 * call wraps one more layer.
 */
package dev.leo.loshipeo.util

import android.content.Context
import android.util.Log

object ExceptionHandler {

    /**
     * Logs each uncaught exception with its stack trace, then hands it on to the handler that was
     * there before.
     */
    fun register(context: Context, title: String, extra: String) {
        val where = context.javaClass.simpleName
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            Log.e("ExceptionHandler", "Crash in $where $title $extra\n${Log.getStackTraceString(error)}")
            previous?.uncaughtException(thread, error)
        }
    }
}
