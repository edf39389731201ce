package dev.galvotix.btmacrokb

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import dev.galvotix.btmacrokb.nav.MyApp
import dev.galvotix.btmacrokb.service.StopServiceVm

@Composable
fun App() {
  // Scoped to the activity, so leaving the app clears it and stops the service unless a host is
  // connected.
  viewModel<StopServiceVm>()
  MaterialTheme {
    MyApp()
  }
}
