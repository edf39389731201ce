// Stand-in for the phone's Bluetooth HID device stack, a device that does not run here: a Robolectric
// shadow of android.bluetooth.BluetoothHidDevice with the members the app calls. It makes the
// callbacks a real stack makes and keeps the reports that the host received.
package dev.galvotix.btmacrokb.stubs

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHidDevice
import android.bluetooth.BluetoothHidDeviceAppQosSettings
import android.bluetooth.BluetoothHidDeviceAppSdpSettings
import android.bluetooth.BluetoothProfile
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(BluetoothHidDevice::class)
class ShadowBluetoothHidDevice {
  /** What the host received: its device, the report id and the report. */
  class Report(val host: BluetoothDevice, val id: Int, val data: ByteArray)

  val reports = mutableListOf<Report>()
  private val connected = mutableListOf<BluetoothDevice>()
  private var executor: Executor? = null
  private var callback: BluetoothHidDevice.Callback? = null

  private fun callBack(call: BluetoothHidDevice.Callback.() -> Unit) {
    val callback = callback ?: return
    executor?.execute { callback.call() }
  }

  @Implementation
  fun registerApp(
    sdp: BluetoothHidDeviceAppSdpSettings,
    inQos: BluetoothHidDeviceAppQosSettings?,
    outQos: BluetoothHidDeviceAppQosSettings?,
    executor: Executor,
    callback: BluetoothHidDevice.Callback,
  ): Boolean {
    if (this.callback != null) return false
    this.executor = executor
    this.callback = callback
    callBack { onAppStatusChanged(null, true) }
    return true
  }

  @Implementation
  fun unregisterApp(): Boolean {
    if (callback == null) return false
    connected.toList().forEach { disconnect(it) }
    callBack { onAppStatusChanged(null, false) }
    callback = null
    return true
  }

  @Implementation
  fun connect(device: BluetoothDevice): Boolean {
    if (callback == null || device in connected) return false
    callBack { onConnectionStateChanged(device, BluetoothProfile.STATE_CONNECTING) }
    connected += device
    callBack { onConnectionStateChanged(device, BluetoothProfile.STATE_CONNECTED) }
    return true
  }

  @Implementation
  fun disconnect(device: BluetoothDevice): Boolean {
    if (!connected.remove(device)) return false
    callBack { onConnectionStateChanged(device, BluetoothProfile.STATE_DISCONNECTED) }
    return true
  }

  @Implementation
  fun getConnectedDevices(): List<BluetoothDevice> = connected.toList()

  @Implementation
  fun sendReport(device: BluetoothDevice, id: Int, data: ByteArray): Boolean {
    if (device !in connected) return false
    reports += Report(device, id, data.copyOf())
    return true
  }
}
