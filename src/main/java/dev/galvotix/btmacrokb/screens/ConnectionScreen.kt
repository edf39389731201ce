/*
 * Compose screen that lists paired Bluetooth devices, lets the user connect to one as host, and
 * types clipboard text to it. ConnectionScreen has the view model observe the Bluetooth controller
 * again on each resume, asks for notification permission on Android 13+, and hosts the list and a
 * paste button in a Scaffold. Both composables below also call viewModel() with no arguments, so
 * within one ViewModelStoreOwner they get the same ConnectionVm as the screen. The list and cards
 * read pairedDevices and connectedDevices from it, and the cards call connect and disconnect on
 * it.
 */
package dev.galvotix.btmacrokb.screens

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import dev.galvotix.btmacrokb.composables.BottomBar
import dev.galvotix.btmacrokb.nav.LocalSnackbarHostState
import dev.galvotix.btmacrokb.util.logd

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun ConnectionScreen(
  vm: ConnectionVm = viewModel(),
) {
  // Runs on every resume, including when the user returns from the Bluetooth settings opened by
  // the list's button. The view model then observes the controller again after the user may have
  // paired a device.
  LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
    logd("ON_RESUME")
    vm.observeBtController()
  }

  // POST_NOTIFICATIONS permission only exists on Android 13+
  val notificationPermissionState =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      rememberPermissionState(android.Manifest.permission.POST_NOTIFICATIONS)
    } else {
      null
    }
  // The comparison is with false rather than a negation. Below Android 13 the state is null, the
  // expression is null, and no request is made. LaunchedEffect(Unit) sends the request once while
  // this branch stays composed.
  if (notificationPermissionState?.status?.isGranted == false) {
    LaunchedEffect(Unit) {
      logd("not granted")
      notificationPermissionState.launchPermissionRequest()
    }
  }

  // This same host is shown by the Scaffold and passed to typeClipboard from the paste button.
  val snackbarHostState = LocalSnackbarHostState.current
  Scaffold(
    modifier = Modifier.systemBarsPadding(),
    topBar = { PairedDeviceTopAppBar() },
    bottomBar = { BottomBar() },
    snackbarHost = { SnackbarHost(snackbarHostState) },
    floatingActionButton = {
      FloatingActionButton(
        onClick = {
          vm.typeClipboard(snackbarHostState)
        },
        content = {
          Icon(
            imageVector = Icons.Default.ContentPaste,
            contentDescription = "Paste clipboard"
          )
        }
      )
    },
    content = { padding ->
      PairedDeviceList(padding = padding)
    }
  )
}

@Composable
fun PairedDeviceList(
  padding: PaddingValues,
  vm: ConnectionVm = viewModel(),
) {
  val context = LocalContext.current
  // consumeWindowInsets marks the Scaffold padding as used, so imePadding adds only the part of
  // the keyboard inset beyond the bars, not the full inset on top of it.
  LazyColumn(
    modifier = Modifier
      .consumeWindowInsets(padding)
      .padding(padding)
      .imePadding()
      .fillMaxSize(),
    contentPadding = PaddingValues(10.dp),
    verticalArrangement = Arrangement.spacedBy(15.dp),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    item {
      Text(text = "Do not connect in Bluetooth settings, only pair device.")
      Button(
        onClick = {
          context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        },
        modifier = Modifier.padding(top = 15.dp),
        content = {
          Text(text = "Bluetooth settings")
        }
      )
    }
    item {
      // The heading is chosen from the same list that the items below render, so "No paired
      // devices" appears exactly when no cards follow.
      if (vm.pairedDevices.value.isNotEmpty()) {
        Text(
          text = "Paired Devices",
          fontWeight = FontWeight.Bold
        )
      } else {
        Text(
          text = "No paired devices",
          fontWeight = FontWeight.Bold
        )
      }
    }
    // One card per paired device. No key is given, so items are tracked by position.
    items(
      items = vm.pairedDevices.value
    ) {
      PairedDeviceCard(device = it)
    }
    item {
      Text(
        text = "Keyboard is working with Gboard, only tested on Pixel 8.",
        textAlign = TextAlign.Center
      )
    }
  }
}

@Composable
fun PairedDeviceCard(
  device: BluetoothDevice,
  vm: ConnectionVm = viewModel(),
) {
  // Compares by BluetoothDevice equality, which uses the hardware address, so a different instance
  // for the same device still matches.
  val connected = vm.connectedDevices.value.contains(device)
  ElevatedCard(
    modifier = Modifier,
    content = {
      Row(
        modifier = Modifier
          .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
      ) {
        Box(
          modifier = Modifier.size(40.dp),
          contentAlignment = Alignment.Center
        ) {
          // When bluetoothClass is null, the when gets null and falls to the generic Bluetooth
          // icon, as does any major class not listed.
          val icon = when (device.bluetoothClass?.majorDeviceClass) {
            BluetoothClass.Device.Major.COMPUTER -> Icons.Default.Computer
            BluetoothClass.Device.Major.PHONE -> Icons.Default.Smartphone
            BluetoothClass.Device.Major.AUDIO_VIDEO -> Icons.Default.Headphones
            BluetoothClass.Device.Major.PERIPHERAL -> Icons.Default.Keyboard
            else -> Icons.Default.Bluetooth
          }
          Icon(icon, "Type")
        }
        Column {
          // Name and address are shown as the literal text "null" when absent.
          Text(text = device.name ?: "null")
          Text(text = device.address ?: "null")
        }
        // Three cases. With nothing connected, every card shows Connect. With devices A and B
        // paired and A connected, A shows Disconnect and B shows a 50dp spacer, so Connect cannot
        // be pressed while a connection exists.
        if (vm.connectedDevices.value.isEmpty()) {
          Button(
            onClick = { vm.connect(device) },
            content = {
              Text(text = "Connect")
            }
          )
        } else {
          // show disconnect button for connected device
          if (connected) {
            // disconnect takes no device, so it acts on whatever connection the view model
            // currently holds.
            Button(
              onClick = { vm.disconnect() },
              modifier = Modifier,
              content = { Text("Disconnect") }
            )
          } else {
            // empty placeholder, reserves width where the disconnect button would be
            Spacer(Modifier.width(50.dp))
          }
        }
      }
    }
  )
}
