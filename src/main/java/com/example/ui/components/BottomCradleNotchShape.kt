package com.example.ui.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * A shape with rounded top corners and a smooth, cubic cradle notch
 * cut into the centre of its top edge.
 */
class BottomCradleNotchShape(
    private val notchRadius: Dp = 36.dp,
    private val shoulderRadius: Dp = 12.dp,
    private val cornerRadius: Dp = 20.dp
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path()
        
        // Dp values are converted with the density passed in each call, so sizes follow the
        // current screen.
        val notchRadiusPx = with(density) { notchRadius.toPx() }
        val shoulderRadiusPx = with(density) { shoulderRadius.toPx() }
        val cornerRadiusPx = with(density) { cornerRadius.toPx() }

        // With the defaults the notch spans cxPx ± 48dp. Below a 136dp width the straight top
        // lines run backwards and the outline crosses itself.
        val cxPx = size.width / 2f
        
        // Starting at top-left corner coordinates
        path.moveTo(0f, cornerRadiusPx)
        path.quadraticTo(0f, 0f, cornerRadiusPx, 0f)
        
        // Straight top segment up to the left shoulder of the notch
        path.lineTo(cxPx - notchRadiusPx - shoulderRadiusPx, 0f)
        
        // Left shoulder curve transitions:
        path.cubicTo(
            cxPx - notchRadiusPx - shoulderRadiusPx * 0.55f, 0f,
            cxPx - notchRadiusPx, shoulderRadiusPx * 0.25f,
            cxPx - notchRadiusPx, shoulderRadiusPx * 0.75f
        )
        
        // Cradle arc descending to the bottom of the notch and back up:
        path.cubicTo(
            cxPx - notchRadiusPx, notchRadiusPx * 0.85f,
            cxPx - notchRadiusPx * 0.552f, notchRadiusPx,
            cxPx, notchRadiusPx
        )
        
        // Mirrors the previous curve about cxPx. The 0.552 factor places control points for a
        // near-circular quarter arc, so the notch bottoms out at notchRadiusPx deep.
        path.cubicTo(
            cxPx + notchRadiusPx * 0.552f, notchRadiusPx,
            cxPx + notchRadiusPx, notchRadiusPx * 0.85f,
            cxPx + notchRadiusPx, shoulderRadiusPx * 0.75f
        )
        
        // Symmetrical right shoulder curve transitions:
        path.cubicTo(
            cxPx + notchRadiusPx, shoulderRadiusPx * 0.25f,
            cxPx + notchRadiusPx + shoulderRadiusPx * 0.55f, 0f,
            cxPx + notchRadiusPx + shoulderRadiusPx, 0f
        )
        
        // Continue along the top ridge to the top-right corner
        path.lineTo(size.width - cornerRadiusPx, 0f)
        path.quadraticTo(size.width, 0f, size.width, cornerRadiusPx)
        
        // Navigate down right edge
        path.lineTo(size.width, size.height)
        // Square bottom edge back to the left side
        path.lineTo(0f, size.height)
        path.close()
        
        // Generic is needed because the notched path fits neither a rectangle nor a
        // rounded-rectangle outline.
        return Outline.Generic(path)
    }
}
