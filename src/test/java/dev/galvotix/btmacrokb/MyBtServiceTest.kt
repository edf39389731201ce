package dev.galvotix.btmacrokb

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import dev.galvotix.btmacrokb.service.TypeOutcome
import dev.galvotix.btmacrokb.stubs.BtHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyBtServiceTest {
  private val app = RuntimeEnvironment.getApplication() as MyApplication
  private val hid = BtHost.setUp(PC)
  private val service = BtHost.service

  private fun connect() {
    val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    service.connect(adapter.bondedDevices.single())
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun typesEachKeyThenAReleaseUnderKeyboardId() {
    connect()
    assertEquals(TypeOutcome.TYPED, service.type("Hi!\n"))
    val keys = listOf(listOf(2, 0, 11), listOf(0, 0, 12), listOf(2, 0, 30), listOf(0, 0, 40))
    val expected = keys.flatMap { listOf(it + List(5) { 0 }, List(8) { 0 }) }
    assertEquals(expected, hid.reports.map { report -> report.data.map { it.toInt() } })
    assertTrue(hid.reports.all { it.id == KEYBOARD_ID && it.host.address == PC.second })
  }

  @Test
  fun skipsCharactersWithoutReport() {
    connect()
    assertEquals(TypeOutcome.TYPED, service.type("a\r\u00e9b"))
    assertEquals("ab", hid.typedText())
  }

  @Test
  fun sendsNothingWithoutHost() {
    assertEquals(TypeOutcome.NO_HOST, service.type("a"))
    assertTrue(hid.reports.isEmpty())
  }

  @Test
  fun connectionStateSetsIsBtConnected() {
    assertNull(app.isBtConnected)
    connect()
    assertEquals(true, app.isBtConnected)
    service.disconnect()
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(false, app.isBtConnected)
  }
}
