package co.il.zalrero.app

/**
 * Represents the possible screens in the app.
 *
 * This sealed class is used to manage navigation between the service
 * selection screen and the web view screen.
 */
sealed class Screen {
    // Object for the service selection screen.
    object ServiceSelection : Screen()

    // Object for the web view screen.
    object WebView : Screen()
}
