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

// The destination contents are the lambdas of `ComposableSingletons$MyAppKt`; every composable
// lambda in this file captures a value, so the compiler generates no class of that name here.
@Composable
fun MyApp() {
  val navController = rememberNavController()
  val snackbarHostState = remember { SnackbarHostState() }
  CompositionLocalProvider(
    LocalNavController provides navController,
    LocalSnackbarHostState provides snackbarHostState,
  ) {
    NavHost(navController, startDestination = Route.Permission) {
      composable<Route.Permission>(content = `ComposableSingletons$MyAppKt`.lambda_1)
      composable<Route.Connection>(content = `ComposableSingletons$MyAppKt`.lambda_2)
      navigation<Route.Macro>(startDestination = Route.MacroList) {
        composable<Route.MacroList>(content = `ComposableSingletons$MyAppKt`.lambda_3)
        composable<Route.MacroDetail>(content = `ComposableSingletons$MyAppKt`.lambda_4)
      }
    }
  }
}
