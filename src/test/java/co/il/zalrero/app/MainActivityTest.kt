/*
 * Drives the real MainActivity under Robolectric by clicking Compose nodes and moving the main
 * looper's clock to pass the activity's loader delays. Each test then pulls the WebView out of the
 * view tree to inspect it through shadows. Time moves only inside advance, so every timing check
 * sits between two calls to it. The upload test runs a full round trip through the activity's
 * result handling.
 */
package co.il.zalrero.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// The app's jobs (shared/JOBS.md), through MainActivity as Android starts it.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    // Runs the activity's delays for ms milliseconds, then lets Compose settle, which moves the
    // clock on by a few frames too: the checks keep 0.1 s from each delay's end.
    private fun advance(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        rule.waitForIdle()
    }

    /**
     * This is a depth-first search that returns the first WebView found, or null when no
     * descendant is one.
     */
    private fun findWebView(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull(::findWebView)

    /**
     * The search starts at the decor view, so it yields null while the loader or the selection
     * screen is showing.
     */
    private fun webView() = findWebView(rule.activity.window.decorView)

    private fun openService(name: String): WebView {
        rule.onNodeWithText(name).performClick()
        // 1000 ms covers the one-second loader, so the page exists before it is returned; the !!
        // fails the test if it does not.
        advance(1000)
        return webView()!!
    }

    @Test
    fun startShowsTheLogoAndEachService() {
        rule.onNodeWithContentDescription("UPTV").assertIsDisplayed()
        for (name in listOf("Example", "Example Org", "Example Net")) {
            rule.onNodeWithText(name).assertIsDisplayed()
        }
    }

    @Test
    fun choosingAServiceShowsTheLoaderForOneSecondThenItsPage() {
        rule.onNodeWithText("Example Org").performClick()
        // At 0.9 s the spinner is still up and no WebView exists. Another 0.1 s reaches the
        // one-second mark, and after that the chosen URL is the last one loaded.
        advance(900)
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
        assertNull(webView())
        advance(100)
        assertEquals("https://example.org/", shadowOf(webView()).lastLoadedUrl)
    }

    @Test
    fun webPageRunsJavaScriptAndKeepsLinksInside() {
        val webView = openService("Example")
        assertTrue(webView.settings.javaScriptEnabled)
        val client = shadowOf(webView).webViewClient
        // A false result means the WebView loads the link itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/a"))
    }

    @Test
    fun backShowsTheLoaderForHalfASecondThenTheSelection() {
        openService("Example")
        rule.activity.onBackPressedDispatcher.onBackPressed()
        // These waits bracket the half-second loader: the buttons are absent at 0.4 s and back at
        // 0.5 s.
        advance(400)
        rule.onNodeWithText("Example").assertDoesNotExist()
        advance(100)
        rule.onNodeWithText("Example").assertIsDisplayed()
    }

    @Test
    fun fileUploadHandsThePickedFileOrAnEmptyArrayToThePage() {
        val webView = openService("Example")
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf<String>()
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        // The page asks through the WebView's own client; the chooser answers with resultCode, data.
        fun pick(resultCode: Int, data: Intent?): Array<Uri>? {
            var received: Array<Uri>? = null
            val client = shadowOf(webView).webChromeClient
            // The client claims the request and starts exactly one activity for result.
            assertTrue(client.onShowFileChooser(webView, ValueCallback { received = it }, params))
            val started = shadowOf(rule.activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
            assertEquals(MainActivity.FILE_CHOOSER_RESULT_CODE, started.requestCode)
            // The activity receives the result as if the chooser had returned, so received changes
            // only if the activity forwards it to the stored callback.
            shadowOf(rule.activity).receiveResult(started.intent, resultCode, data)
            return received
        }
        val file = Uri.parse("content://media/picked.jpg")
        assertArrayEquals(arrayOf(file), pick(Activity.RESULT_OK, Intent().setData(file)))
        // A cancelled pick with no data still answers the page, with an empty array rather than
        // null.
        assertArrayEquals(arrayOf<Uri>(), pick(Activity.RESULT_CANCELED, null))
    }

    // Each id that R.java gives names the resource of that name (the screens load the art).
    @Test
    fun everyIdOfRJavaResolvesToItsResource() {
        val resources = rule.activity.resources
        R::class.java.classes.flatMap { it.fields.toList() }.forEach {
            assertEquals(it.name, resources.getResourceEntryName(it.getInt(null)).replace('.', '_'))
        }
        // The theme the manifest gives the application must be Theme_AppUPTV.
        assertEquals(R.style.Theme_AppUPTV, rule.activity.applicationInfo.theme)
    }
}
