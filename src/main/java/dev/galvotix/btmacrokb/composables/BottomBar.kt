/*
 * draws a two-item bottom navigation bar from the nav controller supplied through
 * LocalNavController. The current back stack entry is read as Compose state, so the bar recomposes
 * after every navigation. An item shows as selected when any destination in the current hierarchy
 * has its route. Clicks go through barItemClick, which navigates only to a route that is not
 * already in that hierarchy.
 */
package dev.galvotix.btmacrokb.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.sharp.Dashboard
import androidx.compose.material.icons.sharp.KeyboardAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy

import dev.galvotix.btmacrokb.nav.Route
import dev.galvotix.btmacrokb.util.logd

@Composable
fun BottomBar() {
  val navController = LocalNavController.current
  // this value is null until the nav graph has a back stack entry, and then both items show as
  // unselected.
  val backStackEntry = navController.currentBackStackEntryAsState().value
  // the hierarchy holds the destination and its parent graphs, so an item stays selected for
  // destinations nested under its route.
  val destHier = backStackEntry?.destination?.hierarchy

  NavigationBar(modifier = Modifier) {
    NavigationBarItem(
      icon = {
        Icon(Icons.Sharp.KeyboardAlt, contentDescription = "")
      },
      modifier = Modifier,
      label = {
        Text("Connection")
      },
      selected = destHier
        ?.any { it.hasRoute(Route.Connection::class) } == true,
      onClick = {
        barItemClick(backStackEntry, navController, Route.Connection)
      }
    )
    NavigationBarItem(
      icon = {
        Icon(Icons.Sharp.Dashboard, contentDescription = "")
      },
      modifier = Modifier,
      label = {
        Text("Macro")
      },
      selected = destHier
        ?.any { it.hasRoute(Route.Macro::class) } == true,
      onClick = {
        barItemClick(backStackEntry, navController, Route.Macro)
      },

      )
  }

}

// navigates only when the route is not already part of the current destination hierarchy
private fun barItemClick(
  backStackEntry: NavBackStackEntry?,
  navController: NavHostController,
  route: Route
) {
  val hier = backStackEntry?.destination?.hierarchy
  // with no back stack entry yet, a click does nothing.
  if (hier != null) {
    if (hier.none { it.hasRoute(route::class) }) {
      logd("navigating $route")
      // navigate with no options adds a new entry on top of the back stack.
      navController.navigate(route)
    }
  }
}
