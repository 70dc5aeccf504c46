/*
 * Shows the terms and privacy pages as an edge-to-edge dialog, and provides the pieces the auth
 * screens build those pages from: a numbered section with bullet points, a back icon and the
 * accept button. ForcedFullScreenTermsScreen owns the selected page index and passes it as state
 * to ForcedFullScreenTermsContent. It also passes two flags that both come from whether onAccept
 * was supplied. The smaller composables draw with the auth palette and hand their clicks straight
 * to the callbacks they are given.
 */
package com.example.ui.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.ui.theme.EnforceFixedFontScale

/**
 * The terms and privacy pages over the whole screen while isActiveOverlay is true. With onAccept
 * the user must accept (no back button, accepting closes it); without it the pages are read-only.
 */
@Composable
fun ForcedFullScreenTermsScreen(
    initialPageIndex: Int,
    isActiveOverlay: Boolean,
    onDismiss: () -> Unit,
    onAccept: (() -> Unit)? = null
) {
    // Returning before remember drops the page state whenever the overlay is hidden, so each new
    // showing starts again at initialPageIndex.
    if (!isActiveOverlay) return
    // initialPageIndex is read only when this state is first created, so changing it while the
    // dialog stays open does not move the page. The state object itself is passed on, so the
    // content can switch pages.
    val selectedTab = remember { mutableIntStateOf(initialPageIndex) }
    // Turning off the platform default width lets the dialog fill the screen width. Setting
    // decorFitsSystemWindows to false lets it draw under the system bars.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        EnforceFixedFontScale {
            // Both flags come from the same null check, so an accept flow is never read-only and
            // never offers back. Accepting runs the caller's onAccept before onDismiss, so
            // acceptance is recorded before the overlay is asked to close.
            ForcedFullScreenTermsContent(
                isReadOnly = onAccept == null,
                allowBack = onAccept == null,
                onAcceptAndClose = {
                    onAccept?.invoke()
                    onDismiss()
                },
                selectedTab = selectedTab
            )
        }
    }
}

@Composable
internal fun TermsSectionBlock(number: String, title: String, bulletPoints: List<String>) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The number is printed exactly as given, followed by one space, so it must carry its own
        // punctuation.
        Text("$number $title", color = libroTextDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(6.dp))
        // Each bullet becomes one row, in list order. An empty list leaves only the bold heading
        // and the 6 dp gap.
        bulletPoints.forEach { point ->
            Row(modifier = Modifier.fillMaxWidth().padding(bottom = 4.dp)) {
                Text("•", color = libroPurplePrimary, fontSize = 12.5.sp)
                Spacer(modifier = Modifier.width(6.dp))
                // A Row aligns its children to the top by default, so when a long point wraps, the
                // bullet stays beside its first line.
                Text(point, color = Color(0xFF475569), fontSize = 12.5.sp, lineHeight = 18.5.sp)
            }
        }
    }
}

@Composable
internal fun BackIcon() {
    // The auto-mirrored arrow flips in right-to-left layouts, so it points toward the start edge
    // in Arabic.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "رجوع", tint = libroTextDark)
}

@Composable
internal fun FullScreenTermsAcceptContent(onAcceptAndClose: () -> Unit) {
    // The button does nothing of its own beyond calling the lambda it is given. From
    // ForcedFullScreenTermsScreen that lambda is the accept-then-dismiss callback.
    Button(
        onClick = onAcceptAndClose,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(containerColor = libroPurplePrimary)
    ) {
        Text("أوافق على الشروط والخصوصية", color = Color.White, fontWeight = FontWeight.Bold)
    }
}
