package com.example.driver

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import com.example.appRule
import com.example.signUp
import com.example.startingAfter
import com.example.ui.Role
import com.example.waitForApp
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExploreTest {
    val app = appRule()
    @get:Rule
    val chain = startingAfter(app) { signUp(it, Role.DRIVER, approved = true) }

    @Test
    fun explore() {
        app.waitForApp()
        dump("a")
    }

    fun dump(tag: String) {
        app.waitForIdle()
        val texts = app.onAllNodes(isRoot()).fetchSemanticsNodes(atLeastOneRootRequired = true).flatMap { root ->
            fun walk(n: androidx.compose.ui.semantics.SemanticsNode): List<String> =
                (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                (n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()).map { "[$it]" } + n.children.flatMap(::walk)
            walk(root)
        }
        println("SCREEN $tag: " + texts.filter { it.isNotBlank() }.joinToString(" | "))
        val content = app.activity.findViewById<View>(android.R.id.content)!!
        val bitmap = Bitmap.createBitmap(content.width.coerceAtLeast(1), content.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        content.draw(Canvas(bitmap))
        File("target/explore-$tag.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
