package com.example.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composer

import com.example.ui.passenger.ManafeScreenHeader

class AccountVerificationHeaderContent(
    private val handleCloseAction: () -> Unit
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            ManafeScreenHeader(
                "\u062a\u0648\u062b\u064a\u0642 \u0627\u0644\u062d\u0633\u0627\u0628",
                null,
                null,
                null,
                handleCloseAction,
                Icons.Rounded.Close,
                "\u0625\u063a\u0644\u0627\u0642",
                null,
                true,
                composer,
                102236166,
                142
            )
        }
    }
}
