/*
 * Starts MainActivity under Robolectric and waits past the splash. It then prints every text found
 * in the Compose semantics trees. Last, it draws the activity's content view into a bitmap and
 * saves it as target/start-screen.png; native graphics mode lets that drawing produce real pixels.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn test -Dtest=StartAppTest`): MainActivity under Robolectric, its splash,
 * then the app; prints the texts on screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    @get:Rule
    val app = appRule()

    @Test
    fun start() {
        app.waitForApp()
        // walk takes a node's own Text entries before its children's, so the texts come out
        // depth-first. atLeastOneRootRequired makes the fetch fail, rather than yield nothing,
        // when no root exists.
        val texts = app.onAllNodes(isRoot()).fetchSemanticsNodes(atLeastOneRootRequired = true).flatMap { root ->
            fun walk(n: androidx.compose.ui.semantics.SemanticsNode): List<String> =
                (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + n.children.flatMap(::walk)
            walk(root)
        }
        println("On screen: " + texts.filter { it.isNotBlank() }.joinToString(" | "))
        val content = app.activity.findViewById<View>(android.R.id.content)!!
        // coerceAtLeast(1) keeps createBitmap from getting a zero size, which it rejects, if the
        // content view has no layout yet.
        val bitmap = Bitmap.createBitmap(content.width.coerceAtLeast(1), content.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        content.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/start-screen.png")
    }
}
