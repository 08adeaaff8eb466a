/*
 * Draws the full-screen loader as a Column that fills the screen and centres its children
 * horizontally. Through spacedBy's CenterVertically alignment, the logo and spinner also sit as
 * one group in the vertical middle, 24 dp apart.
 */
package co.il.zalrero.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * The full-screen loader shown between screens: the logo above a progress indicator, centred.
 */
@Composable
fun LoadingAnimationComposable() {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically)
    ) {
        // With a null contentDescription, accessibility services skip the logo. The tests find
        // this screen by the indeterminate indicator's progress semantics instead.
        Image(painter = painterResource(R.drawable.logo_vector), contentDescription = null)
        CircularProgressIndicator()
    }
}
