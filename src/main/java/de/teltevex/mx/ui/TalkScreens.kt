package de.teltevex.mx.ui

import androidx.compose.foundation.layout.*
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.teltevex.mx.ui.theme.OrangeAccent

internal val moods = listOf(
    PhraseButton("😊", "Fröhlich", "Ich bin fröhlich"),
    PhraseButton("😢", "Traurig", "Ich bin traurig"),
    PhraseButton("😠", "Wütend", "Ich bin wütend")
)

internal val bodyFeelings = listOf(
    PhraseButton("🍽️", "Hunger", "Ich habe Hunger"),
    PhraseButton("🥤", "Durst", "Ich habe Durst"),
    PhraseButton("🤕", "Schmerzen", "Mir tut etwas weh"),
    PhraseButton("😴", "Müde", "Ich bin müde")
)

/** A visit to the doctor in steps; each step's phrase is its sentence. */
private val storySteps = listOf(
    PhraseButton("🚌", "Losfahren", "Wir fahren mit dem Bus zur Ärztin."),
    PhraseButton("🩺", "Abhören", "Die Ärztin hört mein Herz ab. Das tut nicht weh."),
    PhraseButton("🏠", "Heimfahren", "Danach fahren wir wieder nach Hause.")
)

/** Tiles of emoji and label; a tap speaks the tile's phrase. */
@Composable
internal fun PhraseTiles(buttons: List<PhraseButton>, onSpeak: (String) -> Unit) = buttons.forEach {
    AccentButton("${it.emoji} ${it.label}") { onSpeak(it.phrase) }
}

/** Letter keys in the case that the mode picks; the typed line is spoken on request. */
@Composable
internal fun KeyboardScreen(onSpeak: (String) -> Unit) {
    var mode by remember { mutableStateOf(KeyboardLetterMode.UPPERCASE) }
    var text by remember { mutableStateOf("") }
    val upper = mode == KeyboardLetterMode.UPPERCASE
    Text(text, fontSize = 28.sp)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        "ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ".forEach { key ->
            val letter = if (upper) key else key.lowercaseChar()
            AccentButton("$letter") { text += letter }
        }
        AccentButton(if (upper) "abc" else "ABC", OrangeAccent) {
            mode = if (upper) KeyboardLetterMode.LOWERCASE else KeyboardLetterMode.UPPERCASE
        }
        AccentButton("Leertaste", OrangeAccent) { text += " " }
        AccentButton("Löschen", OrangeAccent) { text = text.dropLast(1) }
        AccentButton("Sprechen", OrangeAccent) { onSpeak(text) }
    }
}

/** The story one step at a time; a tap on the step speaks it. */
@Composable
internal fun StoryScreen(onSpeak: (String) -> Unit) {
    var step by remember { mutableIntStateOf(0) }
    PhraseTiles(listOf(storySteps[step]), onSpeak)
    Text(storySteps[step].phrase, fontSize = 22.sp)
    Row {
        if (step > 0) AccentButton("Vorher", OrangeAccent) { step-- }
        if (step < storySteps.lastIndex) AccentButton("Weiter", OrangeAccent) { step++ }
    }
}
