/*
 * Renders one puzzle level as a centred column showing an emoji, a title, a subtitle, a piece
 * count and a full-width Start button. Pressing the button calls onOpenLevel with this level's
 * index. The call goes through a PuzzleLevelOpener that is remembered for each pairing of callback
 * and index.
 */
package de.teltevex.mx.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.teltevex.mx.ui.theme.BluePrimary
import de.teltevex.mx.ui.theme.TextSecondary

@Composable
internal fun ColumnScope.PuzzleLevelContent(
    level: PuzzleLevel,
    index: Int,
    onOpenLevel: (Int) -> Unit
) {
    Column(
        modifier = Modifier.padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = level.emoji, fontSize = 54.sp)
        Text(text = level.title, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(text = level.subtitle, color = TextSecondary, fontSize = 14.sp)
        // The count comes straight from the pieces list, so a level with 6 pieces shows "6
        // Formteile".
        Text(
            text = "${level.pieces.size} Formteile",
            color = BluePrimary,
            fontWeight = FontWeight.SemiBold
        )
        AccentButton(
            text = "Start",
            color = BluePrimary,
            modifier = Modifier.fillMaxWidth(),
            onClick = remember(onOpenLevel, index) { PuzzleLevelOpener(index, onOpenLevel) }
        )
    }
}
