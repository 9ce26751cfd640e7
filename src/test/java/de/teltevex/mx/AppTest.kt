package de.teltevex.mx

import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun tts() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())

    @Test fun startsAtHome() {
        rule.onNodeWithText("Hallo!").assertExists()
        rule.onNodeWithText("Training").performClick()
        rule.onNodeWithText("Quiz").performClick()
        tts().onInitListener.onInit(TextToSpeech.SUCCESS)
        rule.onAllNodes(hasClickAction())[1].performClick()
        println("SPOKEN " + tts().lastSpokenText)
    }
}
