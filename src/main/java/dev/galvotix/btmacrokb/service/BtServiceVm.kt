package dev.galvotix.btmacrokb.service

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * A view model bound to MyBtService for as long as it lives: it follows the service's connected
 * devices and types through it.
 */
open class BtServiceVm(application: Application) : AndroidViewModel(application) {
  var service: MyBtService? = null
    private set
  val connectedDevices = mutableStateOf(listOf<BluetoothDevice>())

  private val connection = object : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
      @Suppress("UNCHECKED_CAST")
      val bound = (binder as ServiceBinder<MyBtService>).service
      service = bound
      viewModelScope.launch {
        bound.connectedDevices.collect { connectedDevices.value = it }
      }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
      service = null
    }
  }

  init {
    application.bindService(
      Intent(application, MyBtService::class.java), connection, Context.BIND_AUTO_CREATE
    )
  }

  /** Types the text into the connected host and shows the outcome as a snackbar. */
  fun type(text: String, snackbarHostState: SnackbarHostState) {
    val outcome = service?.type(text) ?: TypeOutcome.NO_HOST
    viewModelScope.launch { snackbarHostState.showSnackbar(outcome.message) }
  }

  override fun onCleared() {
    getApplication<Application>().unbindService(connection)
    super.onCleared()
  }
}
