package dev.galvotix.btmacrokb

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import dev.galvotix.btmacrokb.service.MyBtService
import dev.galvotix.btmacrokb.stubs.BtHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AppTest : ScreenTest() {
  private val why = "The app needs the Bluetooth permission to connect to your paired devices as a keyboard."

  @Test
  fun startsOnPermissionScreenAndAllowLeadsToConnection() {
    rule.onNodeWithText(why).assertIsDisplayed()
    startApp()
    rule.onNodeWithText("No paired devices").assertIsDisplayed()
    val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
    assertEquals(MyBtService::class.java.name, started.component?.className)
    // The permission screen is not on the back stack: back leaves the app.
    rule.activity.onBackPressedDispatcher.onBackPressed()
    assertTrue(rule.activity.isFinishing)
  }

  @Test
  fun deniedStaysAndLetsTheUserAskAgain() {
    BtHost.answerPermissionPrompt(rule.activity, allow = false)
    rule.onNodeWithText(why).assertIsDisplayed()
    val denied = shadowOf(rule.activity).lastRequestedPermission
    rule.onNodeWithText("Allow Bluetooth").performClick()
    assertNotSame(denied, shadowOf(rule.activity).lastRequestedPermission)
    startApp()
    rule.onNodeWithText("No paired devices").assertIsDisplayed()
  }

  @Test
  fun bottomBarGoesToMacrosAndBackLeadsToConnection() {
    startApp()
    rule.onNodeWithText("Connection").assertIsSelected()
    rule.onNodeWithText("Macro").assertIsNotSelected().performClick()
    rule.onNodeWithText("No saved scripts", substring = true).assertIsDisplayed()
    rule.activity.onBackPressedDispatcher.onBackPressed()
    rule.onNodeWithText("Bluetooth settings").assertIsDisplayed()
    rule.onNodeWithText("Connection").assertIsSelected()
  }

  private fun leaveAfter(disconnect: Boolean): Intent? {
    startApp(PC)
    rule.onNodeWithText("Connect").performClick()
    if (disconnect) rule.onNodeWithText("Disconnect").performClick()
    rule.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
    return shadowOf(RuntimeEnvironment.getApplication()).nextStoppedService
  }

  @Test
  fun leavingTheAppKeepsTheServiceWhileAHostIsConnected() {
    assertNull(leaveAfter(disconnect = false))
  }

  @Test
  fun leavingTheAppStopsTheServiceOnceTheHostIsDisconnected() {
    assertEquals(MyBtService::class.java.name, leaveAfter(disconnect = true)?.component?.className)
  }
}
