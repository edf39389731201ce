package dev.galvotix.btmacrokb

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import dev.galvotix.btmacrokb.stubs.BtHost
import dev.galvotix.btmacrokb.stubs.ShadowBluetoothHidDevice
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

val PC = "Office PC" to "00:11:22:33:44:55"
val LAPTOP = "Laptop" to "66:77:88:99:AA:BB"

/** Tests that run the app from MainActivity. */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {
  /**
   * Robolectric starts each test's app in the class loader of the last one, where static caches
   * still hold the last app: forget them before the activity starts, as a new process would.
   */
  @get:Rule(order = 0)
  val freshProcess = object : ExternalResource() {
    override fun before() {
      ReflectionHelpers.setStaticField(AndroidViewModelFactory::class.java, "_instance", null)
      ReflectionHelpers.setStaticField(Class.forName("dev.galvotix.btmacrokb.data.MacroKt"), "INSTANCE", null)
    }
  }

  @get:Rule(order = 1)
  val rule = createAndroidComposeRule<MainActivity>()

  /** Pairs the hosts and allows the Bluetooth permission, as a user would; returns the HID stack. */
  fun startApp(vararg hosts: Pair<String, String>): ShadowBluetoothHidDevice {
    val hid = BtHost.setUp(*hosts)
    BtHost.answerPermissionPrompt(rule.activity, allow = true)
    rule.waitForIdle()
    return hid
  }
}

/** The text that the host received: each key report under KEYBOARD_ID, followed by a release. */
fun ShadowBluetoothHidDevice.typedText() = reports.chunked(2).joinToString("") { (press, release) ->
  assertEquals(KEYBOARD_ID, press.id)
  assertArrayEquals(ByteArray(8), release.data)
  asciiCharToReportByteArray.entries.single { it.value.contentEquals(press.data) }.key.toString()
}
