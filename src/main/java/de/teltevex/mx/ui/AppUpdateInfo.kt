/*
 * Carries an update's version code, name, APK URL and note.
 */
package de.teltevex.mx.ui

data class AppUpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val note: String
)
