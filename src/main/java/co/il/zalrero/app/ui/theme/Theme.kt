/*
 * Wraps content in MaterialTheme with its default colours, typography and shapes; nothing
 * app-specific is set here.
 */
package co.il.zalrero.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The application's Compose theme: Material 3 with its default colours, wrapping all content.
 *
 * @param content The composables that the theme applies to.
 */
@Composable
fun AppUPTVTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
