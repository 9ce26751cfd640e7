package de.teltevex.mx

import android.speech.tts.TextToSpeech
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.sun.net.httpserver.HttpServer
import de.teltevex.mx.ui.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.net.InetSocketAddress

private const val GENTLE = "Fast! Versuch es noch einmal."

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val tts get() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
    private fun tap(vararg texts: String) = texts.forEach { rule.onAllNodesWithText(it)[0].performScrollTo().performClick() }
    private fun shows(text: String) = rule.onNodeWithText(text).assertExists()
    private fun open(vararg texts: String) {
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        tap(*texts)
    }

    /** Taps the texts in turn; a text that only a later round shows proves that the round moved on. */
    private fun job(taps: String, vararg speech: String) {
        open(*taps.split(",").toTypedArray())
        assertEquals(speech.toList(), tts.spokenTextList)
    }

    @Test fun startsAtHome() {
        shows("Hallo!")
    }

    @Test fun speaksOnlyOnceReadyAndNotBlank() {
        rule.activity.speak("Zu früh")
        open()
        rule.activity.speak(" ")
        rule.activity.speak("Hallo")
        assertEquals(listOf("Hallo"), tts.spokenTextList)
    }

    @Test fun everyScreenOpensAndLeadsBack() {
        open()
        "Gefühle Körper Tastatur Geschichte Statistik".split(" ").forEach { tap(it, "Zurück") }
        tap("Training")
        "Quiz Ziehen Welle Spirale Zickzack Unendlich Puzzle Memory Fangen Stapeln Sortieren".split(" ").forEach {
            tap(it)
            rule.runOnIdle { rule.activity.onBackPressedDispatcher.onBackPressed() }
        }
        tap("Zurück")
        shows("Hallo!")
    }

    @Test fun moodTileSpeaks() = job("Gefühle,😢 Traurig", "Ich bin traurig")

    @Test fun bodyTileSpeaks() = job("Körper,🥤 Durst", "Ich habe Durst")

    @Test fun keyboardTypesInTheChosenCase() = job("Tastatur,Sprechen,H,abc,i,x,Löschen,Sprechen", "Hi")

    @Test fun storyGoesBothWays() = job("Geschichte,Weiter,🩺 Abhören,Vorher,🚌 Losfahren", "Die Ärztin hört mein Herz ab. Das tut nicht weh.", "Wir fahren mit dem Bus zur Ärztin.")

    @Test fun quizMovesOnAtTheRightAnswer() = job("Training,Quiz,Katze,Hund,Ei", GENTLE, "Richtig, Hund!", GENTLE)

    @Test fun sortingFollowsGoesToLeft() = job("Training,Sortieren,Tiere ➡,⬅ Obst,Tiere ➡", GENTLE, "Richtig!", "Richtig!")

    @Test fun catchingTakesTheItemNotAnEmptyLane() = job("Training,Fangen,·,⚽,⭐", GENTLE, "Ball", "Stern")

    @Test fun towerCompletesAtItsHeight() = job("Training,Stapeln" + ",Block legen".repeat(5) + ",Neu bauen,Block legen", "Der Turm ist fertig!")

    @Test fun puzzleTakesPiecesInSlotOrder() =
        job("Training,Puzzle,Start,🚪 Tür,🔺 Dach,🧱 Wand,🚪 Tür,Start", "Die Tür gehört nach unten.", "Dach", "Wand", "Haus ist fertig!")

    @Test fun statisticsCountAnswersUntilCleared() {
        open("Training", "Quiz", "Katze", "Hund", "Zurück", "Zurück", "Statistik")
        shows("Quiz: 1 von 2 geschafft")
        tap("Alles löschen")
        rule.onNodeWithText("Quiz", true).assertDoesNotExist()
    }

    @Test fun statsStoreKeepsValidEntriesOnly() {
        val store = StatsStore(rule.activity)
        store.save(listOf(StatEntry("Quiz", 5, true), StatEntry(" ", 5, true), StatEntry("Quiz", 0, true)))
        assertEquals(listOf(StatEntry("Quiz", 5, true)), StatsStore(rule.activity).load())
        rule.activity.getSharedPreferences("teltevex_stats", 0).edit().putString("entries_v1", "[").commit()
        assertEquals(listOf<StatEntry>(), store.load())
    }

    @Test fun dropOnTheTargetSolvesTheLevel() {
        open("Training", "Ziehen")
        fun center(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.center
        for (by in listOf(Offset(150f, 0f), center("🏠") - center("🐶"))) rule.onNodeWithText("🐶").performTouchInput { swipe(center, center + by) }
        assertEquals(listOf(GENTLE, "Der Hund ist zu Hause"), tts.spokenTextList)
        shows("🧺")
    }

    @Test fun traceAlongTheGuideCompletesTheShape() {
        open("Training", "Welle")
        for (dy in listOf(0.2f, 0f)) rule.onNodeWithContentDescription("Nachspuren").performTouchInput {
            val points = TraceShape.WAVE.guide().map { (it + Offset(0f, dy)) * width.toFloat() }
            down(points[0])
            points.forEach(::moveTo)
            up()
        }
        assertEquals(listOf(GENTLE, "Super nachgespurt!"), tts.spokenTextList)
    }

    @Test fun memoryKeepsPairsAndTurnsMismatchesBack() {
        open("Training")
        fun card(i: Int) = rule.onAllNodes(hasClickAction())[i]
        fun face(i: Int) = card(i).fetchSemanticsNode().config[Text][0].text
        fun reveal(i: Int, j: Int) = (card(i).performClick() to card(j).performClick()).let { face(i) == face(j) }
            .also { rule.mainClock.advanceTimeBy(1000) }
        while (tap("Memory").let { reveal(1, 2) }) tap("Zurück")
        assertEquals("❓❓Noch einmal in Ruhe", face(1) + face(2) + tts.lastSpokenText)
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
