package dev.leo.loshipeo.updater.models

/**
 * The latest version of a package as the update server gives it, with its date and download link.
 */
data class Update(val latestVersion: String, val date: String, val url: String)
