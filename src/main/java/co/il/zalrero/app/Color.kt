package co.il.zalrero.app

import androidx.compose.ui.graphics.Color

/** The gray of the Surface behind every screen; dark text stays readable on it. */
val BackgroundGray = Color(0xFFE0E0E0)
