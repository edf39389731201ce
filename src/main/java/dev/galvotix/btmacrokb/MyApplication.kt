/*
 * Keeps one shared flag on the Application object.
 */
package dev.galvotix.btmacrokb

import android.app.Application

class MyApplication : Application() {
  /**
   * Starts as null until some code assigns true or false.
   */
  var isBtConnected: Boolean? = null
}
