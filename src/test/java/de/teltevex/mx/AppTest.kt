package de.teltevex.mx

import android.speech.tts.TextToSpeech
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import de.teltevex.mx.ui.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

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

    /** Taps in turn; a text of a later round proves that the round moved on. */
    private fun job(taps: String, vararg speech: String) {
        open(*taps.split(",").toTypedArray())
        assertEquals(speech.toList(), tts.spokenTextList)
    }

    @Test fun startsAtHome() {
        shows("Gefühle")
    }

    @Test fun speaksWhenReadyAndNotBlank() {
        rule.activity.speak("Zu früh")
        open()
        rule.activity.speak(" ")
        rule.activity.speak("Hallo")
        assertEquals(listOf("Hallo"), tts.spokenTextList)
    }

    @Test fun backLeadsToTheScreenAbove() {
        open("Training", "Puzzle", "Start")
        repeat(2) { rule.runOnIdle { rule.activity.onBackPressedDispatcher.onBackPressed() } }
        tap("Zurück")
        shows("Gefühle")
    }

    @Test fun moodTileSpeaks() = job("Gefühle,😢 Traurig", "Ich bin traurig")

    @Test fun bodyTileSpeaks() = job("Körper,🥤 Durst", "Ich habe Durst")

    @Test fun keyboardTypesInItsCase() = job("Tastatur,Sprechen,H,abc,i,x,Löschen,Sprechen", "Hi")

    @Test fun storyGoesBothWays() = job("Geschichte,Weiter,🩺 Abhören,Vorher,🚌 Losfahren", "Die Ärztin hört mein Herz ab.", "Wir fahren mit dem Bus zur Ärztin.")

    @Test fun quizMovesOnWhenRight() = job("Training,Quiz,Katze,Hund,Ei", GENTLE, "Richtig, Hund!", GENTLE)

    @Test fun sortingFollowsGoesToLeft() = job("Training,Sortieren,Tiere ➡,⬅ Obst,Tiere ➡", GENTLE, "Richtig!", "Richtig!")

    @Test fun catchingHitsTheItemsLane() = job("Training,Fangen,·,⚽,⭐", GENTLE, "Ball", "Stern")

    @Test fun towerCompletes() = job("Training,Stapeln" + ",Block legen".repeat(5) + ",Neu bauen,Block legen", "Der Turm ist fertig!")

    @Test fun puzzleFillsSlotsInOrder() =
        job("Training,Puzzle,Start,🚪 Tür,🔺 Dach,🧱 Wand,🚪 Tür,Start", "Die Tür gehört nach unten.", "Dach", "Wand", "Haus ist fertig!")

    @Test fun statisticsCountUntilCleared() {
        open("Training", "Quiz", "Katze", "Hund", "Zurück", "Zurück", "Statistik")
        shows("Quiz: 1 von 2 geschafft")
        tap("Alles löschen")
        rule.onNodeWithText("Quiz", true).assertDoesNotExist()
    }

    @Test fun statsStoreDropsBrokenEntries() {
        val entry = StatEntry("Quiz", 5, true)
        StatsStore(rule.activity).save(listOf(entry, StatEntry(" ", 5, true), StatEntry("Quiz", 0, true)))
        assertEquals(listOf(entry), StatsStore(rule.activity).load())
        rule.activity.getSharedPreferences("teltevex_stats", 0).edit().putString("entries_v1", "[").commit()
        assertEquals(listOf<StatEntry>(), StatsStore(rule.activity).load())
    }

    @Test fun dropOnTargetSolves() {
        open("Training", "Ziehen")
        fun center(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.center
        for (by in listOf(Offset(150f, 0f), center("🏠") - center("🐶"))) rule.onNodeWithText("🐶").performTouchInput { swipe(center, center + by) }
        assertEquals(listOf(GENTLE, "Der Hund ist zu Hause"), tts.spokenTextList)
        shows("🧺")
    }

    @Test fun memoryKeepsPairsTurnsMismatches() {
        open("Training")
        fun card(i: Int) = rule.onAllNodes(hasClickAction())[i]
        fun face(i: Int) = card(i).fetchSemanticsNode().config[Text][0].text
        fun reveal(i: Int, j: Int) = (card(i).performClick() to card(j).performClick()).let { face(i) == face(j) }
            .also { rule.mainClock.advanceTimeBy(1000) }
        while (tap("Memory").let { reveal(1, 2) }) tap("Zurück")
        assertEquals("❓❓Noch einmal in Ruhe", face(1) + face(2) + tts.lastSpokenText)
        assertTrue((3..6).any { reveal(1, it) && face(it) != "❓" })
    }
}
