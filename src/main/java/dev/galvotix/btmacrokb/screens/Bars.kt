package dev.galvotix.btmacrokb.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.KeyboardHide
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import dev.galvotix.btmacrokb.R
import dev.galvotix.btmacrokb.nav.LocalSnackbarHostState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PairedDeviceTopAppBar() {
  TopAppBar(title = { Text(stringResource(R.string.app_name)) })
}

/** Shows whether the keyboard is connected, and to which host. */
@Composable
fun UsbHidIndicator(vm: MacroListScreenVm = viewModel()) {
  val host = vm.connectedDevices.value.firstOrNull()
  Row(
    horizontalArrangement = Arrangement.spacedBy(10.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Icon(if (host == null) Icons.Default.KeyboardHide else Icons.Default.Keyboard, "keyboard")
    Text(if (host == null) "Not connected" else "Connected to ${host.name ?: host.address}")
  }
}

@Composable
fun BtmacrokbSnackbarHost() {
  SnackbarHost(LocalSnackbarHostState.current)
}
