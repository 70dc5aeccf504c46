/*
 * Draws one row of a wheel-style lazy column and is called as a composable with the row's index.
 * It compares that index with the shared currentCenterIndex state to decide whether the row is the
 * selected one, and styles the label through size, weight, colour, scale and alpha. Tapping a row
 * launches an animated scroll of the shared LazyListState to that row.
 */
package com.example.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SingleWheelColumnItemContent(
    private val items: List<Any>,
    private val itemHeight: Dp,
    private val currentCenterIndex: State<Int>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val labelFormatter: (Any?) -> String
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must be below items.size, so the lazy list's item count has to match this list
        // or the lookup throws.
        val item = items[index]
        // Reading currentCenterIndex.value during composition makes this row recompose whenever
        // the centre index changes, so the highlight follows the wheel.
        val isSelected = index == currentCenterIndex.value

        // The selected item is shown full size and opaque, the others shrunk and faded
        val scale = if (isSelected) 1.0f else 0.88f
        val alpha = if (isSelected) 1.0f else 0.45f

        // Every row takes the same fixed itemHeight whether or not it is selected, so row
        // positions stay predictable for index-based scrolling.
        val itemModifier = Modifier
            .fillMaxWidth()
            .height(itemHeight)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // animateScrollToItem suspends, so it needs the launched coroutine. It scrolls row
                // index to offset 0 of the viewport.
                coroutineScope.launch {
                    listState.animateScrollToItem(index)
                }
            }

        Box(
            modifier = itemModifier,
            contentAlignment = Alignment.Center
        ) {
            // labelFormatter receives the raw list element, so it decides how any element type
            // turns into display text.
            Text(
                text = labelFormatter(item),
                modifier = Modifier.graphicsLayer {
                    // Scale and alpha are applied in the graphics layer, which changes only
                    // drawing and not measured size. For example, an unselected label draws at 88%
                    // of its size and 45% opacity while still taking its full layout space.
                    val alphaValue = alpha
                    this.alpha = alphaValue
                    val scaleValue = scale
                    this.scaleX = scaleValue
                    this.scaleY = scaleValue
                },
                color = if (isSelected) Color(4280163147L) else Color(4287931320L),
                fontSize = if (isSelected) 15.5.sp else 13.sp,
                fontWeight = if (isSelected) FontWeight.ExtraBold else FontWeight.Normal,
                fontFamily = almaraiFontFamily,
                textAlign = TextAlign.Center
            )
        }
    }
}
