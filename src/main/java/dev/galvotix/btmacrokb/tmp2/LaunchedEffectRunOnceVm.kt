package dev.galvotix.btmacrokb.tmp2

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LaunchedEffectRunOnceVm(
  private val state: SavedStateHandle,
) : ViewModel() {

  // the flag lives in saved state so the lambda is not run again after recreation
  fun runOnce(lambda: suspend () -> Unit) {
    val hasBeenRun: Boolean = state["hasBeenRun"] ?: false
    if (hasBeenRun) return
    // Set before launching, so a second call returns even while the lambda is still running.
    state["hasBeenRun"] = true
    // Outlives the composition; a run cancelled with the ViewModel is never retried.
    viewModelScope.launch {
      lambda.invoke()
    }
  }
}
