package de.teltevex.mx

import android.speech.tts.TextToSpeech
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.sun.net.httpserver.HttpServer
import de.teltevex.mx.ui.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.net.InetSocketAddress
import java.util.Locale

private const val GENTLE = "Fast! Versuch es noch einmal."

/** Each job through MainActivity as Android starts it; Robolectric plays the speech engine. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val tts get() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())

    private fun spoken() = tts.lastSpokenText

    private fun tap(vararg texts: String) = texts.forEach { rule.onNodeWithText(it).performScrollTo().performClick() }

    private fun shows(text: String) = rule.onNodeWithText(text).assertExists()

    private fun back() = rule.activity.onBackPressedDispatcher.onBackPressed()

    private fun open(vararg texts: String) {
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        tap(*texts)
    }

    @Test fun startsAtHome() = listOf("Hallo!", "Gefühle", "Training", "Statistik").forEach(::shows)

    @Test fun speaksOnceReadyInGermanAndDropsBlankText() {
        rule.activity.speak("Zu früh")
        open()
        rule.activity.speak(" ")
        assertNull(spoken())
        rule.activity.speak("Hallo")
        assertEquals("Hallo" to Locale.GERMAN, spoken() to tts.currentLanguage)
    }

    @Test fun everyScreenOpensAndLeadsBack() {
        open()
        "Gefühle Körper Tastatur Geschichte Statistik".split(" ").forEach {
            tap(it)
            rule.onNodeWithText("Hallo!").assertDoesNotExist()
            tap("Zurück")
        }
        tap("Training")
        "Quiz Ziehen Welle Spirale Zickzack Unendlich Puzzle Memory Fangen Stapeln Sortieren".split(" ").forEach {
            tap(it)
            rule.onNodeWithText("Training").assertDoesNotExist()
            back()
        }
        tap("Zurück")
        shows("Hallo!")
    }

    @Test fun tilesSpeakTheirPhrases() {
        open("Gefühle", "😢 Traurig")
        assertEquals("Ich bin traurig", spoken())
        tap("Zurück", "Körper", "🥤 Durst")
        assertEquals("Ich habe Durst", spoken())
    }

    @Test fun keyboardTypesInTheChosenCaseDeletesAndSpeaks() {
        open("Tastatur", "H", "abc", "i", "x", "Löschen", "Sprechen")
        assertEquals("Hi", spoken())
    }

    @Test fun storyMovesOnAndSpeaksItsStep() {
        open("Geschichte", "Weiter", "🩺 Abhören")
        assertEquals("Die Ärztin hört mein Herz ab. Das tut nicht weh.", spoken())
    }

    @Test fun quizAdvancesOnlyOnTheRightAnswer() {
        open("Training", "Quiz", "Katze")
        assertEquals(GENTLE, spoken())
        tap("Hund")
        assertEquals("Richtig, Hund!", spoken())
        shows("🍎")
    }

    @Test fun dropOnTheTargetSolvesTheLevel() {
        open("Training", "Ziehen")
        fun center(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.center
        fun drag(by: Offset) = rule.onNodeWithText("🐶").performTouchInput { swipe(center, center + by) }
        drag(Offset(150f, 0f))
        assertEquals(GENTLE, spoken())
        drag(center("🏠") - center("🐶"))
        assertEquals("Der Hund ist zu Hause", spoken())
        shows("🧺")
    }

    @Test fun sortingFollowsGoesToLeft() {
        open("Training", "Sortieren", "Tiere ➡")
        assertEquals(GENTLE, spoken())
        tap("⬅ Obst")
        assertEquals("Richtig!", spoken())
    }

    @Test fun towerCompletesAtItsHeight() {
        open("Training", "Stapeln")
        repeat(5) { tap("Block legen") }
        assertEquals("Der Turm ist fertig!", spoken())
        tap("Neu bauen")
    }

    @Test fun catchingTheItemNotAnEmptyLane() {
        open("Training", "Fangen")
        rule.onAllNodesWithText("·")[0].performClick()
        assertEquals(GENTLE, spoken())
        tap("⚽")
        assertEquals("Ball", spoken())
        shows("⭐")
    }

    @Test fun statisticsShowAnswersUntilCleared() {
        open("Training", "Quiz", "Katze", "Hund", "Zurück", "Zurück", "Statistik")
        tap("Alles löschen")
        rule.onNodeWithText("Quiz: 1 von 2 geschafft").assertDoesNotExist()
    }

    @Test fun statsStoreKeepsValidEntriesOnly() {
        val context = rule.activity
        StatsStore(context).save(listOf(StatEntry("Quiz", 5, true), StatEntry(" ", 5, true), StatEntry("Quiz", 0, false)))
        assertEquals(listOf(StatEntry("Quiz", 5, true)), StatsStore(context).load())
        context.getSharedPreferences("teltevex_stats", 0).edit().putString("entries_v1", "kaputt").commit()
        assertEquals(emptyList<StatEntry>(), StatsStore(context).load())
    }

    @Test fun traceAlongTheGuideCompletesTheShape() {
        open("Training", "Welle")
        fun trace(dy: Float) = rule.onNodeWithContentDescription("Nachspuren").performTouchInput {
            val points = TraceShape.WAVE.guide().map { (it + Offset(0f, dy)) * width.toFloat() }
            down(points[0])
            points.forEach(::moveTo)
            up()
        }
        trace(0.2f)
        assertEquals(GENTLE, spoken())
        trace(0f)
        assertEquals("Super nachgespurt!", spoken())
    }

    @Test fun puzzleTakesPiecesInSlotOrder() {
        open("Training", "Puzzle")
        rule.onAllNodesWithText("Start")[0].performClick()
        tap("🚪 Tür")
        assertEquals("Die Tür gehört nach unten.", spoken())
        tap("🔺 Dach", "🧱 Wand", "🚪 Tür")
        assertEquals("Haus ist fertig!", spoken())
        shows("Krone und Stamm")
    }

    @Test fun memoryKeepsPairsAndTurnsMismatchesBack() {
        open("Training")
        fun card(i: Int) = rule.onAllNodes(hasClickAction())[i]
        fun face(i: Int) = card(i).fetchSemanticsNode().config[SemanticsProperties.Text][0].text
        fun reveal(i: Int, j: Int): Boolean {
            card(i).performClick()
            card(j).performClick()
            return (face(i) == face(j)).also { rule.mainClock.advanceTimeBy(1000) }
        }
        while (tap("Memory").let { reveal(1, 2) }) tap("Zurück")
        assertEquals("❓❓Noch einmal in Ruhe", face(1) + face(2) + spoken())
        assertTrue((3..6).any { reveal(1, it) && face(it) != "❓" })
    }

    @Test fun homeShowsOnlyANewerUpdate() {
        var code = 8
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") {
            it.sendResponseHeaders(200, 0)
            it.responseBody.use { body -> body.write("""{"versionCode":$code,"versionName":"9","apkUrl":"a","note":"Neu"}""".toByteArray()) }
        }
        server.start()
        rule.activity.getSharedPreferences("teltevex_settings", 0).edit().putString("update_url", "http://127.0.0.1:${server.address.port}").commit()
        val notice = { rule.onAllNodesWithText("Neue Version 9: Neu").fetchSemanticsNodes().isNotEmpty() }
        open("Training", "Zurück")
        rule.waitUntil(5000, notice)
        code = 7
        tap("Training", "Zurück")
        assertThrows(ComposeTimeoutException::class.java) { rule.waitUntil(1000, notice) }
        server.stop(0)
    }
}
