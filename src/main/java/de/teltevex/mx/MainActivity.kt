/*
 * Hosts the Compose UI and hands it a speech callback backed by Android text-to-speech. The engine
 * starts asynchronously in onCreate, and speak does nothing until the engine's init callback
 * reports success. onDestroy stops and releases the engine.
 */
package de.teltevex.mx

import android.os.Bundle
import android.speech.tts.TextToSpeech
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Surface
import de.teltevex.mx.ui.TeltevexApp
import de.teltevex.mx.ui.theme.TeltevexMxTheme
import java.util.Locale

class MainActivity : ComponentActivity() {
    private lateinit var tts: TextToSpeech
    /**
     * Set only inside the init callback, so it stays false if the engine fails to start or has not
     * finished starting.
     */
    private var ttsReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tts = TextToSpeech(this) { status ->
            ttsReady = status == TextToSpeech.SUCCESS
            if (ttsReady) {
                // Fall back to generic German if the German (Germany) voice is unavailable
                when (tts.setLanguage(Locale.GERMANY)) {
                    TextToSpeech.LANG_MISSING_DATA,
                    TextToSpeech.LANG_NOT_SUPPORTED -> tts.setLanguage(Locale.GERMAN)
                }
            }
        }

        setContent {
            TeltevexMxTheme {
                Surface {
                    TeltevexApp(::speak)
                }
            }
        }
    }

    fun speak(text: String) {
        if (!ttsReady || text.isBlank()) return
        // Stopping first and flushing the queue makes each new phrase cut off any phrase still
        // playing instead of queueing behind it.
        tts.stop()
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "teltevex-utterance")
    }

    override fun onDestroy() {
        // Guards the lateinit engine so that cleanup skips it when it was never assigned.
        if (::tts.isInitialized) {
            tts.stop()
            tts.shutdown()
        }
        super.onDestroy()
    }
}
