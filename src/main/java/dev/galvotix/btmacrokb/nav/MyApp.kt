package dev.galvotix.btmacrokb.nav

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import dev.galvotix.btmacrokb.composables.LocalNavController

/**
 * With no default, reading this without a provided SnackbarHostState throws.
 */
val LocalSnackbarHostState = compositionLocalOf<SnackbarHostState> {
  error("CompositionLocal LocalSnackbarHostState not present")
}

@Composable
fun MyApp() {
  val navController = rememberNavController()
  val snackbarHostState = remember { SnackbarHostState() }
  CompositionLocalProvider(
    LocalNavController provides navController,
    LocalSnackbarHostState provides snackbarHostState,
  ) {
    NavHost(navController, startDestination = Route.Permission) {
      composable<Route.Permission>(content = Destinations.permission)
      composable<Route.Connection>(content = Destinations.connection)
      navigation<Route.Macro>(startDestination = Route.MacroList) {
        composable<Route.MacroList>(content = Destinations.macroList)
        composable<Route.MacroDetail>(content = Destinations.macroDetail)
      }
    }
  }
}
