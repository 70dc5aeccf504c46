/*
 * Supplies a Compose indication that draws nothing, for clickable elements that should show no
 * press feedback.
 */
package com.example.ui.profile

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.DelegatableNode

internal object NoIndication : IndicationNodeFactory {
    override fun create(interactionSource: InteractionSource): DelegatableNode {
        // An empty node ignores the interaction source, so presses are never drawn.
        return object : Modifier.Node() {}
    }

    override fun hashCode(): Int = -1
    override fun equals(other: Any?): Boolean = other === this
}
