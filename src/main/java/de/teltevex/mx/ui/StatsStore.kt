/*
 * Persists StatEntry records as a single JSON array string in private SharedPreferences. save
 * replaces the whole stored array, load parses it back and clear deletes it. Nothing is cached in
 * memory, so each load rereads the preferences.
 */
package de.teltevex.mx.ui

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

class StatsStore(context: Context) {
    private val prefs = context.getSharedPreferences("teltevex_stats", Context.MODE_PRIVATE)
    private val key = "entries_v1"

    fun load(): List<StatEntry> {
        // Nothing stored yet yields an empty list rather than null.
        val raw = prefs.getString(key, null) ?: return emptyList()
        // A corrupted string that fails to parse yields an empty list instead of throwing.
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    val entry = array.optJSONObject(index) ?: continue
                    val exercise = entry.optString("exercise", "")
                    val timestamp = entry.optLong("timestamp", 0L)
                    val successful = entry.optBoolean("successful", false)
                    // Objects missing a field fall back to a blank name or a timestamp of 0 and
                    // are dropped here.
                    if (exercise.isNotBlank() && timestamp > 0L) {
                        add(
                            StatEntry(
                                exercise = exercise,
                                timestamp = timestamp,
                                successful = successful
                            )
                        )
                    }
                }
            }
        }.getOrDefault(emptyList())
    }

    fun save(entries: List<StatEntry>) {
        val array = JSONArray()
        entries.forEach { entry ->
            array.put(
                JSONObject().apply {
                    put("exercise", entry.exercise)
                    put("timestamp", entry.timestamp)
                    put("successful", entry.successful)
                }
            )
        }
        // The whole stored array is overwritten, so callers must pass the complete list. apply
        // writes asynchronously.
        prefs.edit().putString(key, array.toString()).apply()
    }

    fun clear() {
        prefs.edit().remove(key).apply()
    }
}
