/*
 * Failure reasons an update check reports through UpdaterCallback.onError.
 */
package dev.leo.loshipeo.updater.enums

enum class UpdaterError {
    /** The update server could not be reached or gave no version. */
    CHECK_FAILED
}
