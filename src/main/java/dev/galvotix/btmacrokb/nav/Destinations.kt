/*
 * Each property holds one lambda with the navigation-destination content signature: it receives
 * the back-stack entry inside an animated content scope and draws one screen. None of the lambdas
 * reads the entry, so every screen is built without arguments.
 */
package dev.galvotix.btmacrokb.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import dev.galvotix.btmacrokb.screens.ConnectionScreen
import dev.galvotix.btmacrokb.screens.MacroDetailScreen
import dev.galvotix.btmacrokb.screens.MacroListScreen
import dev.galvotix.btmacrokb.screens.PermissionScreen

// Cached composable content for the navigation destinations of MyApp
object Destinations {
  internal val permission:
      @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) =
      @Composable { entry ->
        PermissionScreen()
      }

  internal val connection:
      @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) =
      @Composable { entry ->
        ConnectionScreen()
      }

  /**
   * The receiver form uses the implicit parameter, so the entry is never named here.
   */
  internal val macroList:
      @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) =
      @Composable {
        MacroListScreen()
      }

  /**
   * MacroDetailScreen takes no parameters, so this lambda passes nothing from backStackEntry to
   * it.
   */
  internal val macroDetail:
      @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) =
      @Composable { backStackEntry ->
        MacroDetailScreen()
      }
}
