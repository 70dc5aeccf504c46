/*
 * Builds the app's top bars on Material 3 CenterAlignedTopAppBar. ManafeScreenHeader is the shared
 * bar. ProfileHeaderTopBar switches between a bar with an editable title and ManafeScreenHeader
 * with share and edit actions. ProfileHeaderAvatar is an icon button that shows either a picture
 * or an icon. Each overload ending in changed, defaults, composer and flags wraps its composable
 * call in a lambda and passes that lambda, with flags, to runInComposer, which invokes it directly
 * with the given composer.
 */
package com.example.ui.passenger

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import com.example.ui.theme.almaraiFontFamily

/**
 * The app's screen header: centred title with optional subtitle and description lines, a back (or
 * close) button shown when [showNavigationIcon] is set and [onBack] is given, and trailing actions,
 * on a bar of [containerColor] (white, or transparent where the caller draws behind it).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManafeScreenHeader(
    title: String,
    subtitle: String? = null,
    description: String? = null,
    scrollBehavior: TopAppBarScrollBehavior? = null,
    onBack: (() -> Unit)? = null,
    backIcon: ImageVector = Icons.AutoMirrored.Rounded.ArrowBack,
    backContentDescription: String = "رجوع",
    actions: (@Composable () -> Unit)? = null,
    showNavigationIcon: Boolean = onBack != null,
    containerColor: Color = Color.White
) {
    // scrolledContainerColor is set to the same colour as containerColor, so a scrollBehavior that
    // reports scrolled content does not tint the bar.
    CenterAlignedTopAppBar(
        title = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(title, color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // listOfNotNull drops null entries, so the title has zero, one or two smaller
                // lines under it. An empty string is not null and still takes a line.
                for (line in listOfNotNull(subtitle, description)) {
                    Text(line, color = TextSecondary, fontSize = 12.sp, fontFamily = almaraiFontFamily, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
        },
        navigationIcon = {
            if (showNavigationIcon && onBack != null) {
                // The button needs both showNavigationIcon and a non-null onBack. Passing
                // showNavigationIcon = true with onBack = null shows nothing, and passing false
                // hides the button even when onBack is given.
                IconButton(onClick = onBack) { Icon(backIcon, contentDescription = backContentDescription, tint = TextPrimary) }
            }
        },
        actions = { Row(verticalAlignment = Alignment.CenterVertically) { actions?.invoke() } },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = containerColor, scrolledContainerColor = containerColor),
        scrollBehavior = scrollBehavior
    )
}

/** Header whose title turns into a text field while [editing]; edit and share actions at the end. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileHeaderTopBar(
    title: String,
    subtitle: String,
    editing: Boolean,
    onValueChange: (String) -> Unit,
    scrollBehavior: TopAppBarScrollBehavior,
    onBack: () -> Unit,
    onEdit: () -> Unit,
    actionsExpanded: Boolean?,
    onShare: () -> Unit
) {
    // While editing, this bar uses the library's default colours rather than ManafeScreenHeader's,
    // and it shows no subtitle. onEdit is the check action here and the edit action in the other
    // branch, so one callback serves both.
    if (editing) {
        CenterAlignedTopAppBar(
            title = { OutlinedTextField(value = title, onValueChange = onValueChange, singleLine = true) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "رجوع") } },
            actions = { IconButton(onClick = onEdit) { Icon(Icons.Rounded.Check, contentDescription = "حفظ") } },
            scrollBehavior = scrollBehavior
        )
    } else {
        // No description is passed, and showNavigationIcon keeps its default, which is true here
        // because onBack is never null.
        ManafeScreenHeader(title = title, subtitle = subtitle, scrollBehavior = scrollBehavior, onBack = onBack, actions = {
            // A null actionsExpanded shows the share action as well.
            if (actionsExpanded != false) {
                // Share appears for true and for null, and only false hides it. The edit button
                // below is shown in every case.
                IconButton(onClick = onShare) { Icon(Icons.Rounded.Share, contentDescription = "مشاركة") }
            }
            IconButton(onClick = onEdit) { Icon(Icons.Rounded.Edit, contentDescription = "تعديل") }
        })
    }
}

/** Header avatar button: the picture when there is one, else the icon. */
@Composable
fun ProfileHeaderAvatar(painter: Painter?, icon: ImageVector, description: String, enabled: Boolean, onClick: () -> Unit) {
    // With enabled false the button ignores taps but still draws its content.
    IconButton(onClick = onClick, enabled = enabled) {
        if (painter != null) {
            // The picture is cropped to fill a 36 dp circle. The icon branch keeps the icon's
            // default size.
            Image(painter, contentDescription = description, contentScale = ContentScale.Crop, modifier = Modifier.size(36.dp).clip(CircleShape))
        } else {
            Icon(icon, contentDescription = description)
        }
    }
}

/**
 * Re-runs [content] in [composer]: the compiled form of a composable lambda takes the composer and
 * the changed flags, which is how the recompose (restart) lambdas call back into their composable.
 */
fun runInComposer(composer: Composer, changed: Int, content: @Composable () -> Unit) {
    // The cast cannot be checked at run time because function types are erased, hence the
    // suppression. The lambda is then called with the composer and the changed value passed in.
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer, changed)
}

// Restart entries used by ProfileHeaderAvatarRestart, ProfileHeaderNavigationRestart and
// ProfileHeaderTopBarRestart; changed and defaults are the flags captured when they were built.
fun ProfileHeaderAvatar(painter: Painter?, icon: ImageVector, description: String, enabled: Boolean, onClick: () -> Unit, changed: Int, defaults: Int, composer: Composer, flags: Int) =
    runInComposer(composer, flags) { ProfileHeaderAvatar(painter, icon, description, enabled, onClick) }

/**
 * The arguments map by position onto ManafeScreenHeader: icon becomes backIcon, contentDescription
 * becomes backContentDescription and contentVisible becomes showNavigationIcon. containerColor is
 * not passed, so it stays white.
 */
@OptIn(ExperimentalMaterial3Api::class)
fun ProfileHeaderNavigation(title: String, subtitle: String, description: String, scrollBehavior: TopAppBarScrollBehavior, onBack: () -> Unit, icon: ImageVector, contentDescription: String, actions: @Composable () -> Unit, contentVisible: Boolean, changed: Int, defaults: Int, composer: Composer, flags: Int) =
    runInComposer(composer, flags) { ManafeScreenHeader(title, subtitle, description, scrollBehavior, onBack, icon, contentDescription, actions, contentVisible) }

/**
 * flags is the only one of the last four values that reaches runInComposer. All nine screen
 * arguments are passed through to ProfileHeaderTopBar unchanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
fun ProfileHeaderTopBar(title: String, subtitle: String, editing: Boolean, onValueChange: (String) -> Unit, scrollBehavior: TopAppBarScrollBehavior, onBack: () -> Unit, onEdit: () -> Unit, actionsExpanded: Boolean?, onShare: () -> Unit, changed: Int, defaults: Int, composer: Composer, flags: Int) =
    runInComposer(composer, flags) { ProfileHeaderTopBar(title, subtitle, editing, onValueChange, scrollBehavior, onBack, onEdit, actionsExpanded, onShare) }
