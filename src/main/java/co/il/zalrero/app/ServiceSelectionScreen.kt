/*
 * Lays out the service picker: a centred column with the logo and one full-width button per entry
 * of the private services list, in list order. A tap hands only that entry's URL to the caller's
 * callback. This screen keeps no state and does not navigate by itself.
 */
package co.il.zalrero.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

// The services, each a name and the URL of its web page. Placeholders: the real names and
// addresses are not in the code.
private val services = listOf(
    "Example" to "https://example.com/",
    "Example Org" to "https://example.org/",
    "Example Net" to "https://example.net/"
)

/**
 * The screen for selecting a service: the app logo above one entry per service.
 *
 * @param onServiceSelected Called with the URL of the service that was tapped.
 */
@Composable
fun ServiceSelectionScreen(onServiceSelected: (String) -> Unit) {
    // spacedBy with CenterVertically puts 16 dp between items and centres the whole group when it
    // is shorter than the screen. The 24 dp padding applies on every side.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)
    ) {
        // The app name doubles as the logo's content description, which is how the tests find the
        // logo.
        Image(
            painter = painterResource(R.drawable.logo),
            contentDescription = stringResource(R.string.app_name)
        )
        // Each pair destructures into a name and a URL, so adding a pair to the list adds a button
        // with no other change.
        services.forEach { (name, url) ->
            Button(onClick = { onServiceSelected(url) }, modifier = Modifier.fillMaxWidth()) {
                Text(name)
            }
        }
    }
}
