/*
 * Hosts a page in a WebView built by AndroidView's factory, which enables JavaScript, keeps link
 * navigation inside the view and routes a page's file input to a system chooser. The chooser's
 * answer travels through MainActivity: the callback is parked in its static mFilePathCallback, and
 * the request carries FILE_CHOOSER_RESULT_CODE, so MainActivity must match that same code. Back
 * presses go to the caller, not to the WebView's history.
 */
package co.il.zalrero.app

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * The screen that shows a service's web page in an Android WebView.
 *
 * @param targetUrl The URL of the page to load.
 * @param onBackPressed Called when the system back action is taken on this screen.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewScreen(targetUrl: String, onBackPressed: () -> Unit) {
    // While this screen is composed, this handler takes the system back action ahead of the
    // activity's default handling.
    BackHandler(onBack = onBackPressed)
    // The factory runs when the view is created, so targetUrl is read only at that point.
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                // Without a WebViewClient, links would leave the app for a browser.
                webViewClient = WebViewClient()
                webChromeClient = object : WebChromeClient() {
                    // A page's file input: the chooser's result reaches the callback through
                    // MainActivity.onActivityResult.
                    override fun onShowFileChooser(
                        webView: WebView,
                        filePathCallback: ValueCallback<Array<Uri>>,
                        fileChooserParams: FileChooserParams
                    ): Boolean {
                        // The callback is stored before the chooser starts because its result
                        // arrives later through the activity, not here.
                        MainActivity.mFilePathCallback = filePathCallback
                        (context as Activity).startActivityForResult(
                            fileChooserParams.createIntent(),
                            MainActivity.FILE_CHOOSER_RESULT_CODE
                        )
                        // Returning true tells the WebView that the app has taken the request and
                        // will invoke the callback itself.
                        return true
                    }
                }
                loadUrl(targetUrl)
            }
        }
    )
}
