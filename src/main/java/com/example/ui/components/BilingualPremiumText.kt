/*
 * Wraps Text for strings that may mix Arabic and Latin. Both composables pass the caller's style
 * through the private bilingual extension, which can add bold and italic and sets the text
 * direction. BilingualPremiumText never forces a language, so its direction always follows the
 * content. The placeholder accepts a forced language and falls back to grey.
 */
package com.example.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection

/** Text that may mix Arabic and Latin: the direction follows its content, emphasis makes it bold. */
@Composable
fun BilingualPremiumText(
    text: String,
    textStyle: TextStyle,
    isEmphasized: Boolean,
    extraItalic: Boolean,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null
) {
    // A null textAlign keeps whatever alignment the style already has.
    Text(
        text = text,
        modifier = modifier,
        style = textStyle.bilingual(isEmphasized, extraItalic, null).copy(textAlign = textAlign ?: textStyle.textAlign)
    )
}

/** A field's hint, drawn only while [visible]; [forcedLanguage] "EN" or "AR" fixes its direction. */
@Composable
fun BilingualPremiumPlaceholder(
    query: String,
    visible: Boolean,
    textStyle: TextStyle,
    hindEmphasized: Boolean,
    extraItalic: Boolean,
    forcedLanguage: String?
) {
    // When visible is false, nothing is composed; the caller decides when the hint shows.
    if (visible) {
        Text(
            text = query,
            style = textStyle.bilingual(hindEmphasized, extraItalic, forcedLanguage)
                .copy(color = if (textStyle.color == Color.Unspecified) Color(0xFF94A3B8) else textStyle.color)
        )
    }
}

/**
 * False flags keep the style's own weight and font style; they never remove bold or italic. Any
 * forcedLanguage other than exactly "EN" or "AR", including null, leaves the direction to the
 * content.
 */
private fun TextStyle.bilingual(emphasized: Boolean, italic: Boolean, forcedLanguage: String?): TextStyle = copy(
    fontWeight = if (emphasized) FontWeight.Bold else fontWeight,
    fontStyle = if (italic) FontStyle.Italic else fontStyle,
    textDirection = when (forcedLanguage) {
        "EN" -> TextDirection.Ltr
        "AR" -> TextDirection.Rtl
        else -> TextDirection.Content
    }
)
