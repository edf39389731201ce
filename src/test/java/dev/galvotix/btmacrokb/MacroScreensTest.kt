package dev.galvotix.btmacrokb

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MacroScreensTest : ScreenTest() {
  private val empty = "No saved scripts. To add scripts, use the '+' button (bottom right)"

  private fun waitFor(matcher: SemanticsMatcher) = rule.waitUntil(5_000) {
    rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
  }

  private fun card(title: String) = hasText(title) and hasAnySibling(hasContentDescription("edit button"))

  private fun openMacros(connect: Boolean = false) {
    rule.onNodeWithText("Connect").let { if (connect) it.performClick() }
    rule.onNodeWithText("Macro").performClick()
  }

  private fun add(title: String, payload: String) {
    rule.onNodeWithContentDescription("add").performClick()
    rule.onNodeWithText("Title").performTextInput(title)
    rule.onNodeWithText("Payload").performTextInput(payload)
    rule.onNodeWithText("Save").performClick()
    waitFor(hasText("Saved"))
    rule.onNodeWithText("Save").performClick()
    rule.onNodeWithContentDescription("back arrow").performClick()
    waitFor(card(title))
  }

  @Test
  fun addsMacrosNewestFirst() {
    startApp()
    openMacros()
    add("First", "one")
    add("Second", "two")
    val top = { title: String -> rule.onNode(card(title)).getUnclippedBoundsInRoot().top }
    assertTrue(top("Second") < top("First"))
    rule.onAllNodesWithContentDescription("edit button").assertCountEquals(2)
  }

  @Test
  fun editChangesTheMacroWithoutAddingAnother() {
    startApp()
    openMacros()
    add("First", "one")
    rule.onNodeWithContentDescription("edit button").performClick()
    waitFor(hasText("one"))
    rule.onNodeWithText("Title").assertTextContains("First").performTextReplacement("Renamed")
    rule.onNodeWithText("Save").performClick()
    rule.onNodeWithContentDescription("back arrow").performClick()
    waitFor(card("Renamed"))
    rule.onNode(card("First")).assertDoesNotExist()
    rule.onAllNodesWithContentDescription("edit button").assertCountEquals(1)
  }

  @Test
  fun deleteRemovesTheMacro() {
    startApp()
    openMacros()
    add("First", "one")
    rule.onNodeWithContentDescription("delete button").performClick()
    waitFor(hasText(empty))
  }

  @Test
  fun autoTypeTypesThePayloadIntoTheConnectedHost() {
    val hid = startApp(PC)
    openMacros(connect = true)
    rule.onNodeWithText("Connected to ${PC.first}").assertIsDisplayed()
    add("Greeting", "Hi there!")
    rule.onNodeWithText("AutoType").performClick()
    assertEquals("Hi there!", hid.typedText())
  }

  @Test
  fun autoTypeWithoutHostSendsNothing() {
    val hid = startApp(PC)
    openMacros()
    rule.onNodeWithText("Not connected").assertIsDisplayed()
    add("Greeting", "Hi there!")
    rule.onNodeWithText("AutoType").performClick()
    rule.onNodeWithText("No host connected").assertIsDisplayed()
    assertTrue(hid.reports.isEmpty())
  }
}
