// The host's part of the start (README): launches MainActivity as Android would, under Robolectric,
// prints the screen, answers the permission prompt with Allow and prints the next screen.
package dev.galvotix.btmacrokb.stubs

import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import dev.galvotix.btmacrokb.LAPTOP
import dev.galvotix.btmacrokb.MainActivity
import dev.galvotix.btmacrokb.PC
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStart {
  @get:Rule
  val rule = createAndroidComposeRule<MainActivity>()

  private fun printScreen(title: String) {
    rule.waitForIdle()
    val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(Text), useUnmergedTree = true)
      .fetchSemanticsNodes()
      .flatMap { it.config[Text] }
    println("== $title ==\n" + texts.joinToString("\n"))
  }

  @Test
  fun start() {
    BtHost.setUp(PC, LAPTOP)
    printScreen("Start")
    BtHost.answerPermissionPrompt(rule.activity, allow = true)
    printScreen("After Allow")
  }
}
