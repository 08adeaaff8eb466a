package co.il.zalrero.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import co.il.zalrero.app.ui.theme.AppUPTVTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The main activity of the application.
 *
 * This activity demonstrates a single-activity architecture using Jetpack Compose for the UI
 * and Android's WebView for content display. It manages switching between the service
 * selection screen and the web view screen.
 */
class MainActivity : ComponentActivity() {

    /**
     * A companion object to hold constants and a static reference for the file upload callback.
     */
    companion object {
        // A unique request code for the file selection intent.
        const val FILE_CHOOSER_RESULT_CODE = 1
        // A static reference to the ValueCallback required by the WebView for file uploads.
        @JvmStatic
        var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    }

    /**
     * Called when the activity is first created.
     * This is where the UI is defined and the 'setContent' block is executed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before setContent so the activity is fully set up before Compose attaches its
        // content.
        super.onCreate(savedInstanceState)

        // setContent is the entry point for Jetpack Compose, defining the UI for this activity.
        setContent {
            // Apply the application's theme to all composable content.
            AppUPTVTheme {
                // Remember the current screen state. The lambda ensures it's initialized only once.
                val currentScreen = remember { mutableStateOf<Screen>(Screen.ServiceSelection) }
                // Remember the currently selected URL to pass to the WebView.
                val selectedUrl = remember { mutableStateOf<String?>(null) }
                // State to track if a loading animation should be shown.
                val isLoading = remember { mutableStateOf(false) }

                // Surface is a Compose container, here filled with a gray background color.
                Surface(modifier = Modifier.fillMaxSize(), color = BackgroundGray) {
                    // Box allows for layering composables, like the loading
                    // animation over the main content.
                    Box(modifier = Modifier.fillMaxSize()) {
                        // AnimatedVisibility adds a fade and slide animation when the loading state changes.
                        AnimatedVisibility(
                            // The content is visible only when not loading.
                            visible = !isLoading.value,
                            // Define the enter and exit animations.
                            enter = fadeIn() + slideInHorizontally(),
                            exit = fadeOut() + slideOutHorizontally()
                        ) {
                            // 'when' is used to switch between different screens based on the state.
                            when (currentScreen.value) {
                                is Screen.ServiceSelection -> {
                                    // Display the screen for selecting a service.
                                    ServiceSelectionScreen(onServiceSelected = { url ->
                                        // When a service is selected:
                                        isLoading.value = true // Show the loading animation.
                                        selectedUrl.value = url // Store the selected URL.
                                        // Launch a coroutine to handle navigation after a delay.
                                        lifecycleScope.launch {
                                            // The loader stays up for a full second before the
                                            // screen changes, even if the page could load sooner.
                                            delay(1000) // Wait for 1 second.
                                            // lifecycleScope runs on the main thread, so these
                                            // state writes are safe for Compose, and they are
                                            // dropped if the activity is destroyed during the
                                            // delay.
                                            isLoading.value = false // Hide the loading animation.
                                            // Set in the same step as hiding the loader, so the
                                            // content fades back in already showing the WebView
                                            // rather than the selection list.
                                            currentScreen.value =
                                                Screen.WebView // Navigate to the WebView.
                                        }
                                    })
                                }
                                is Screen.WebView -> {
                                    // Display the screen containing the WebView.
                                    WebViewScreen(
                                        targetUrl = selectedUrl.value
                                            ?: "", // Pass the stored URL to the WebView.
                                        onBackPressed = {
                                            // When the back button is pressed:
                                            isLoading.value = true // Show the loading animation.
                                            // Launch a coroutine to handle navigation after a delay.
                                            lifecycleScope.launch {
                                                // The return trip uses half the forward delay, 500
                                                // ms against 1000 ms.
                                                delay(500) // Wait for 0.5 seconds.
                                                isLoading.value = false // Hide the loading animation.
                                                // As on the way in, the screen is switched together
                                                // with hiding the loader, so the selection screen is
                                                // what fades back in.
                                                currentScreen.value =
                                                    Screen.ServiceSelection // Navigate back.
                                            }
                                        }
                                    )
                                }
                            }
                        }
                        // Another AnimatedVisibility for the loading animation itself.
                        AnimatedVisibility(
                            visible = isLoading.value, // Visible only when isLoading is true.
                            enter = fadeIn(),
                            exit = fadeOut(),
                            content = {
                                // Call the loading animation composable.
                                LoadingAnimationComposable()
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * This is the overridden method for handling results from an Activity
     * that was started for a result. This is crucial for handling file
     * uploads from the WebView.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Called first so the framework can still route results that belong to other requests.
        super.onActivityResult(requestCode, resultCode, data)

        // We only care about results from our file chooser request.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Both conditions must hold: an OK result with no intent carries no URI to read.
            val results: Array<Uri>? = if ((resultCode == RESULT_OK) && (data != null)) {
                // dataString holds the URI of a single picked file. When it is null, the result
                // intent is handed to the platform parser instead, so either path gives an array
                // of URIs.
                data.dataString?.let { uriString ->
                    arrayOf(Uri.parse(uriString))
                } ?: WebChromeClient.FileChooserParams.parseResult(
                    resultCode,
                    data
                )
            } else {
                // A cancelled chooser or a missing intent both end here; the null becomes an empty
                // array below, so the callback is still answered.
                null
            }

            // Pass the result (the selected file URI) back to the WebView's callback.
            mFilePathCallback?.onReceiveValue(results ?: arrayOf())
            // Cleared after one delivery so that a later result cannot reach a callback that has
            // already received its value.
            mFilePathCallback = null
        }
    }
}
