package dev.galvotix.btmacrokb.screens

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.ClipboardManager
import android.content.Context.BLUETOOTH_SERVICE
import android.content.Context.CLIPBOARD_SERVICE
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import dev.galvotix.btmacrokb.service.BtServiceVm

class ConnectionVm(application: Application) : BtServiceVm(application) {
  val pairedDevices = mutableStateOf(listOf<BluetoothDevice>())

  /** Reads the bonded devices again; the connected ones follow the service. */
  fun observeBtController() {
    val app = getApplication<Application>()
    val adapter = (app.getSystemService(BLUETOOTH_SERVICE) as BluetoothManager).adapter
    pairedDevices.value = adapter.bondedDevices.orEmpty().toList()
  }

  fun connect(device: BluetoothDevice) {
    service?.connect(device)
  }

  fun disconnect() {
    service?.disconnect()
  }

  fun typeClipboard(snackbarHostState: SnackbarHostState) {
    val app = getApplication<Application>()
    val clip = (app.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
    val text = clip?.getItemAt(0)?.coerceToText(app)?.toString()
    type(text.orEmpty(), snackbarHostState)
  }
}
