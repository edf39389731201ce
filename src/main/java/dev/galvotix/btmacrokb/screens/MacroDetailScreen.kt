/*
 * Shows an editor for one macro: a top bar whose back arrow pops the navigation stack, and a
 * scrolling column with title and payload fields plus Save and Auto type buttons. Field edits
 * write straight into the view model, and both buttons hand the snackbar host state to the view
 * model so it can report results. The content composable gets its view model through its own
 * viewModel() call rather than the screen's vm parameter.
 */
package dev.galvotix.btmacrokb.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import dev.galvotix.btmacrokb.composables.LocalNavController
import dev.galvotix.btmacrokb.nav.LocalSnackbarHostState

/**
 * The opt-in is needed because TopAppBar is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MacroDetailScreen(
  vm: MacroDetailScreenVm = viewModel(),
) {
  // Read from a composition local, so a navigation controller must be provided higher in the tree.
  val navController = LocalNavController.current

  // With zero contentWindowInsets, the padding passed to the content holds only the bar sizes;
  // system bars are handled by the outer systemBarsPadding.
  Scaffold(
    modifier = Modifier.systemBarsPadding(),
    topBar = {
      TopAppBar(
        title = { Text("Macro Detail") },
        modifier = Modifier,
        navigationIcon =
          {
            IconButton(
              onClick = { navController.popBackStack() },
            ) {
              Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "back arrow",
              )
            }
          },
      )
    },
    bottomBar = {

    },
    snackbarHost = { BtmacrokbSnackbarHost() },
    // insets are handled by the content itself
    contentWindowInsets = WindowInsets(0, 0, 0, 0),
  ) { padding ->
    MacroDetailScreenContent(padding)
  }
}

@Composable
fun MacroDetailScreenContent(
  padding: PaddingValues,
  vm: MacroDetailScreenVm = viewModel(),
) {
  val scrollState = rememberScrollState()
  val snackbarHostState = LocalSnackbarHostState.current

  // Order matters here: consuming the Scaffold padding lets imePadding add only the rest. For
  // example, a 300dp keyboard over 56dp of bottom padding adds 244dp. Scrolling comes last so the
  // whole column scrolls once it no longer fits.
  Column(
    modifier =
      Modifier.padding(padding)
        .consumeWindowInsets(padding)
        .imePadding()
        .padding(horizontal = 10.dp)
        .fillMaxSize()
        .verticalScroll(scrollState),
    verticalArrangement = Arrangement.spacedBy(10.dp),
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // Each keystroke writes the full new text to vm.title, and the field then shows whatever
    // vm.title holds.
    TextField(
      value = vm.title,
      onValueChange = { vm.title = it },
      label = { Text("Title") },
      modifier = Modifier.fillMaxWidth(),
    )

    // minLines keeps the payload box at least five lines tall, even when empty.
    TextField(
      value = vm.payload,
      onValueChange = { vm.payload = it },
      label = { Text("Payload") },
      modifier = Modifier.fillMaxWidth(),
      minLines = 5,
    )

    Row(
      horizontalArrangement = Arrangement.spacedBy(10.dp),
      verticalAlignment = Alignment.Top,
    ) {
      // The host state from LocalSnackbarHostState is passed along so the view model can post
      // messages.
      Button(
        onClick = { vm.save(snackbarHostState) },
      ) {
        Text("Save")
      }

      Button(
        onClick = { vm.autoType(snackbarHostState) },
      ) {
        Text("Auto type")
      }
    }
  }
}
