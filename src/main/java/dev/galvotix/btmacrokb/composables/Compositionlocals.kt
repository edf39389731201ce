/*
 * holds the nav controller for composables below a provider; reading it without one throws
 * IllegalStateException.
 */
package dev.galvotix.btmacrokb.composables

import androidx.compose.runtime.compositionLocalOf
import androidx.navigation.NavHostController

val LocalNavController = compositionLocalOf<NavHostController> {
  error("CompositionLocal LocalNavController not present")
}
