/*
 * Shows the saved macros as a scrollable list of cards inside a scaffold with a title bar, a
 * bottom bar holding the USB HID indicator, a snackbar host and an add button. The list comes from
 * the view model's macro flow, collected with lifecycle awareness. Each card can delete, edit or
 * auto-type its macro. The list and every card call viewModel() with the default key, so within
 * one ViewModelStoreOwner they share a single MacroListScreenVm. Navigation and the snackbar host
 * come from composition locals that an ancestor must provide.
 */
package dev.galvotix.btmacrokb.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import dev.galvotix.btmacrokb.composables.LocalNavController
import dev.galvotix.btmacrokb.data.Macro
import dev.galvotix.btmacrokb.nav.LocalSnackbarHostState
import dev.galvotix.btmacrokb.nav.Route

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MacroListScreen() {
  // The add button below opens the detail route with id 0, while each card opens it with its own
  // macro id.
  val navController = LocalNavController.current
  Scaffold(
    modifier = Modifier.systemBarsPadding(),
    topBar = {
      TopAppBar(
        title = { Text("BtMacroKb") },
      )
    },
    bottomBar = {
      BottomAppBar { UsbHidIndicator() }
    },
    snackbarHost = { SnackbarHost(hostState = LocalSnackbarHostState.current) },
    floatingActionButton = {
      FloatingActionButton(onClick = {
        navController.navigate(Route.MacroDetail(0))
      }) {
        Icon(Icons.Default.Add, "add")
      }
    },
    content = { padding ->
      MacroListScreenContent(padding)
    }
  )
}

@Composable
fun MacroListScreenContent(
  padding: PaddingValues,
  vm: MacroListScreenVm = viewModel()
) {
  // The initial empty list means the first frame shows the empty-list hint until the flow emits,
  // even when macros exist.
  val macroListState = vm.macroListFlow.collectAsStateWithLifecycle(initialValue = listOf())

  LazyColumn(
    modifier = Modifier
      .consumeWindowInsets(padding)
      .padding(padding)
      .imePadding(),
    contentPadding = PaddingValues(10.dp),
    verticalArrangement = Arrangement.spacedBy(10.dp),
  ) {

    // This header item is always present, even when it draws nothing, so it also adds one spacedBy
    // gap before the first card.
    item {
      if (macroListState.value.isEmpty()) {
        Text("No saved scripts. To add scripts, use the '+' button (bottom right)")
      }
    }

    // Keying by id keeps each card's composition tied to its macro across deletes; LazyColumn
    // requires the ids to be unique.
    items(macroListState.value, key = { it.id }) { macro ->
      MacroListCard(macro)
    }

    // empty trailing item, adds one more spacedBy gap after the last card
    item {
    }
  }


}

/**
 * With the default argument this resolves to the same view model instance the list collects from.
 */
@Composable
fun MacroListCard(macro: Macro, vm: MacroListScreenVm = viewModel()) {
  val navController = LocalNavController.current
  val snackbarHostState = LocalSnackbarHostState.current

  ElevatedCard() {
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 10.dp),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // Weight 1 gives the title only the width the buttons leave, truncating long titles to one
      // line with an ellipsis.
      Text(
        text = macro.title,
        modifier = Modifier.weight(1f),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
      )
      Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
      ) {
        // Deletion happens on tap, with no confirmation step here.
        IconButton(onClick = { vm.delete(macro) }) {
          Icon(Icons.Default.Delete, contentDescription = "delete button")
        }
        IconButton(
          onClick = {
            navController.navigate(Route.MacroDetail(macro.id))
          }) {
          Icon(Icons.Default.Edit, contentDescription = "edit button")
        }
        // The macro is handed to the view model together with the snackbar host state taken from
        // the composition.
        Button(onClick = {
          vm.autoType(macro, snackbarHostState)
        }, content = {
          Text("AutoType")
        })
      }
    }
  }
}
