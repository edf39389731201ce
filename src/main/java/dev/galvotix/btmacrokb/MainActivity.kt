/*
 * Sets up the activity so it draws edge to edge and fills its window with the App composable.
 */
package dev.galvotix.btmacrokb

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Called before setContent, so the content is laid out behind the system bars.
    enableEdgeToEdge()
    setContent {
      App()
    }
  }
}
