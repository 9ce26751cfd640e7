/*
 * Robolectric tests drive MainActivity by its visible texts and check what reached the shadowed
 * TextToSpeech. Each test first reports a successful initialisation to the newest TextToSpeech,
 * then taps texts in order. Most tests compare the complete list of spoken texts, so extra or
 * missing speech also fails them.
 */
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

/**
 * What the app's onResult speaks for each wrong answer.
 */
private const val GENTLE = "Fast! Versuch es noch einmal."

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Read on every use, so it follows the newest TextToSpeech instance.
     */
    private val tts get() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
    /**
     * Takes the first match and scrolls it into view, as the app's column scrolls.
     */
    private fun tap(vararg texts: String) = texts.forEach { rule.onAllNodesWithText(it)[0].performScrollTo().performClick() }
    private fun shows(text: String) = rule.onNodeWithText(text).assertExists()
    private fun open(vararg texts: String) {
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        tap(*texts)
    }

    /** Taps in turn; a text of a later round proves that the round moved on. */
    private fun job(taps: String, vararg speech: String) {
        // Taps arrive as one comma-separated string.
        open(*taps.split(",").toTypedArray())
        assertEquals(speech.toList(), tts.spokenTextList)
    }

    @Test fun startsAtHome() {
        shows("Gefühle")
    }

    @Test fun moodAndBodyTilesSpeak() = job("Gefühle,😢 Traurig,Zurück,Körper,🥤 Durst", "Ich bin traurig", "Ich habe Durst")

    @Test fun keyboardTypesInItsCase() = job("Tastatur,Sprechen,H,abc,i,x,Löschen,Sprechen", "Hi")

    @Test fun storyGoesBothWays() = job("Geschichte,Weiter,🩺 Abhören,Vorher,🚌 Losfahren", "Die Ärztin hört mein Herz ab.", "Wir fahren mit dem Bus zur Ärztin.")

    /**
     * Katze is wrong and Hund right; Ei exists only in round two, so its retry line proves the
     * round advanced.
     */
    @Test fun quizMovesOnWhenRight() = job("Training,Quiz,Katze,Hund,Ei", GENTLE, "Richtig, Hund!", GENTLE)

    @Test fun sortingFollowsGoesToLeft() = job("Training,Sortieren,Tiere ➡,⬅ Obst,Tiere ➡", GENTLE, "Richtig!", "Richtig!")

    /**
     * The dot is an empty lane and misses; ⚽ and ⭐ hit in turn.
     */
    @Test fun catchingHitsTheItemsLane() = job("Training,Fangen,·,⚽,⭐", GENTLE, "Ball", "Stern")

    /**
     * Five taps finish the tower; after Neu bauen, one more tap speaks nothing.
     */
    @Test fun towerCompletes() = job("Training,Stapeln" + ",Block legen".repeat(5) + ",Neu bauen,Block legen", "Der Turm ist fertig!")

    /**
     * Tür first gives its hint; Dach and Wand speak labels; the last Tür finishes Haus and returns
     * to the list.
     */
    @Test fun puzzleFillsSlotsInOrder() =
        job("Training,Puzzle,Start,🚪 Tür,🔺 Dach,🧱 Wand,🚪 Tür,Start", "Die Tür gehört nach unten.", "Dach", "Wand", "Haus ist fertig!")

    @Test fun statisticsCountUntilCleared() {
        open("Training", "Quiz", "Katze", "Hund", "Zurück", "Zurück", "Statistik")
        shows("Quiz: 1 von 2 geschafft")
        tap("Alles löschen")
        // Substring match, so no line naming Quiz remains.
        rule.onNodeWithText("Quiz", true).assertDoesNotExist()
    }

    @Test fun dropOnTargetSolves() {
        open("Training", "Ziehen")
        fun center(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.center
        // A 150 px sideways swipe misses the house; the second moves the dog's centre onto the
        // house's.
        for (by in listOf(Offset(150f, 0f), center("🏠") - center("🐶"))) rule.onNodeWithText("🐶").performTouchInput { swipe(center, center + by) }
        assertEquals(listOf(GENTLE, "Der Hund ist zu Hause"), tts.spokenTextList)
        // The basket belongs to the second level.
        shows("🧺")
    }

    @Test fun traceAlongTheGuideCompletes() {
        open("Training", "Spirale")
        // The first stroke is shifted down by 0.2 of the width, beyond the 0.08 tolerance, and
        // fails; the second follows the guide.
        for (dy in listOf(0.2f, 0f)) rule.onNodeWithContentDescription("Nachspuren").performTouchInput {
            val points = TraceShape.SPIRAL.guide().map { (it + Offset(0f, dy)) * width.toFloat() }
            down(points[0])
            points.forEach(::moveTo)
            up()
        }
        assertEquals(listOf(GENTLE, "Super nachgespurt!"), tts.spokenTextList)
    }

    @Test fun memoryKeepsPairsTurnsMismatches() {
        open("Training")
        // Index 0 is the Zurück button, so the cards are 1 to 6.
        fun card(i: Int) = rule.onAllNodes(hasClickAction())[i]
        fun face(i: Int) = card(i).fetchSemanticsNode().config[Text][0].text
        // Faces are compared right after the clicks, before the virtual clock moves 1000 ms.
        fun reveal(i: Int, j: Int) = (card(i).performClick() to card(j).performClick()).let { face(i) == face(j) }
            .also { rule.mainClock.advanceTimeBy(1000) }
        // Reopens Memory, reshuffling, until cards 1 and 2 do not match.
        while (tap("Memory").let { reveal(1, 2) }) tap("Zurück")
        assertEquals("❓❓Noch einmal in Ruhe", face(1) + face(2) + tts.lastSpokenText)
        // Card 1's partner is among cards 3 to 6 and must stay face up once matched.
        assertTrue((3..6).any { reveal(1, it) && face(it) != "❓" })
    }
}
