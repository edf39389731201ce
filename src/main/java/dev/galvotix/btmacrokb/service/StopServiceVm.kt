/*
 * ties the lifetime of MyBtService to this view model, so when the model is cleared the service is
 * stopped unless the application reports a Bluetooth connection.
 */
package dev.galvotix.btmacrokb.service

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import dev.galvotix.btmacrokb.MyApplication
import dev.galvotix.btmacrokb.util.logd

class StopServiceVm(
  private val application: Application,
) : AndroidViewModel(application) {
  init {
    logd("StopServiceVm init")
  }

  override fun onCleared() {
    logd("StopServiceVm onCleared")
    // the cast lets the next lines read application as MyApplication, and it throws if the
    // Application is any other type.
    application as MyApplication
    if (application.isBtConnected == false) {
      val intent = Intent(application, MyBtService::class.java)
      application.stopService(intent)
    }
    super.onCleared()
  }
}
