package de.teltevex.mx.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.platform.LocalContext
import de.teltevex.mx.BuildConfig
import de.teltevex.mx.ui.theme.OrangeAccent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL

/**
 * Where the update file is read from unless the setting "update_url" names another place.
 */
private const val DEFAULT_UPDATE_URL = "http://localhost:8080/update.json"

/**
 * Reads the update file off the main thread and shows an update newer than this build with a
 * button that opens its download; an unreachable server or a broken file show nothing.
 */
@Composable
internal fun UpdateNotice() {
    val context = LocalContext.current
    var update by remember { mutableStateOf<AppUpdateInfo?>(null) }
    LaunchedEffect(Unit) {
        val settings = context.getSharedPreferences("teltevex_settings", Context.MODE_PRIVATE)
        update = withContext(Dispatchers.IO) {
            runCatching {
                val json = JSONObject(URL(settings.getString("update_url", DEFAULT_UPDATE_URL)).readText())
                AppUpdateInfo(json.getInt("versionCode"), json.getString("versionName"), json.getString("apkUrl"), json.getString("note"))
            }.getOrNull()
        }?.takeIf { it.versionCode > BuildConfig.VERSION_CODE }
    }
    update?.let {
        Text("Neue Version ${it.versionName}: ${it.note}")
        AccentButton("Update laden", OrangeAccent) { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.apkUrl))) }
    }
}
