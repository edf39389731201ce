package dev.galvotix.btmacrokb

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ConnectionScreenTest : ScreenTest() {

  private fun paste(text: String) {
    val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("", text))
    rule.onNodeWithContentDescription("Paste clipboard").performClick()
  }

  @Test
  fun listsPairedHostsWithNameAndAddress() {
    startApp(PC, LAPTOP)
    listOf(PC.first, PC.second, LAPTOP.first, LAPTOP.second).forEach {
      rule.onNodeWithText(it).assertIsDisplayed()
    }
  }

  @Test
  fun connectShowsDisconnectOnThatHostOnly() {
    val hid = startApp(PC, LAPTOP)
    rule.onNode(hasText("Connect") and hasAnySibling(hasText(LAPTOP.first))).performClick()
    rule.onNode(hasText("Disconnect") and hasAnySibling(hasText(LAPTOP.first))).assertIsDisplayed()
    rule.onAllNodesWithText("Connect").assertCountEquals(0)
    assertEquals(listOf(LAPTOP.second), hid.getConnectedDevices().map { it.address })
    rule.onNodeWithText("Disconnect").performClick()
    rule.onAllNodesWithText("Connect").assertCountEquals(2)
  }

  @Test
  fun pasteTypesTheClipboardIntoTheConnectedHost() {
    val hid = startApp(PC)
    rule.onNodeWithText("Connect").performClick()
    paste("Hello, World!")
    assertEquals("Hello, World!", hid.typedText())
    rule.onNodeWithText("Typed").assertIsDisplayed()
  }

  @Test
  fun emptyClipboardSendsNothing() {
    val hid = startApp(PC)
    rule.onNodeWithText("Connect").performClick()
    paste("")
    assertTrue(hid.reports.isEmpty())
    rule.onNodeWithText("Nothing to type").assertIsDisplayed()
  }
}
