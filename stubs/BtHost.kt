// Stand-in for the host's part that Robolectric lacks, for the start and the tests: paired hosts on
// the shadow BluetoothAdapter, the HID profile proxy, the real MyBtService created and handed to the
// app when it binds it, and the user's answer to the system's permission prompt.
package dev.galvotix.btmacrokb.stubs

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothHidDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import dev.galvotix.btmacrokb.service.MyBtService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

object BtHost {
  /** The service that setUp created and handed to the app. */
  lateinit var service: MyBtService

  /** Pairs the hosts (name to address, laptops) and starts the service; returns the HID stack. */
  fun setUp(vararg hosts: Pair<String, String>): ShadowBluetoothHidDevice {
    val app = RuntimeEnvironment.getApplication()
    val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    val devices = hosts.mapTo(LinkedHashSet()) { (name, address) ->
      ShadowBluetoothDevice.newInstance(address).also {
        shadowOf(it).setName(name)
        shadowOf(it).setBluetoothClass(BluetoothClass(BluetoothClass.Device.COMPUTER_LAPTOP))
      }
    }
    shadowOf(adapter).setBondedDevices(devices)
    val hid = ReflectionHelpers.callConstructor(
      BluetoothHidDevice::class.java,
      ClassParameter.from(Context::class.java, app),
      ClassParameter.from(BluetoothAdapter::class.java, adapter),
    )
    shadowOf(adapter).setProfileProxy(BluetoothProfile.HID_DEVICE, hid)
    service = Robolectric.buildService(MyBtService::class.java).create().startCommand(0, 1).get()
    shadowOf(app).setComponentNameAndServiceForBindService(
      ComponentName(app, MyBtService::class.java), service.onBind(null)
    )
    return Shadow.extract(hid)
  }

  /** Answers the last permission prompt of the activity as a user would, through the system's result. */
  fun answerPermissionPrompt(activity: Activity, allow: Boolean) {
    val request = shadowOf(activity).lastRequestedPermission
    val permissions = request.requestedPermissions
    if (allow) shadowOf(activity.application).grantPermissions(*permissions)
    val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    val data = Intent()
      .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
      .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(permissions.size) { result })
    ReflectionHelpers.callInstanceMethod<Unit>(
      activity, "dispatchRequestPermissionsResult",
      ClassParameter.from(Int::class.javaPrimitiveType, request.requestCode),
      ClassParameter.from(Intent::class.java, data),
    )
  }
}
