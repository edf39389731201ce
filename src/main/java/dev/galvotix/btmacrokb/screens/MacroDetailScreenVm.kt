package dev.galvotix.btmacrokb.screens

import android.app.Application
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import dev.galvotix.btmacrokb.data.Macro
import dev.galvotix.btmacrokb.data.appDatabase
import dev.galvotix.btmacrokb.nav.Route
import dev.galvotix.btmacrokb.service.BtServiceVm
import kotlinx.coroutines.launch

/** Edits the macro of its Route.MacroDetail; id 0 is a new macro. */
class MacroDetailScreenVm(
  application: Application,
  savedStateHandle: SavedStateHandle,
) : BtServiceVm(application) {
  private val dao = application.appDatabase.macroDao()
  private var id = savedStateHandle.toRoute<Route.MacroDetail>().id
  var title by mutableStateOf("")
  var payload by mutableStateOf("")

  init {
    if (id != 0L) {
      viewModelScope.launch {
        val macro = dao.getById(id)
        title = macro.title
        payload = macro.payload
      }
    }
  }

  fun save(snackbarHostState: SnackbarHostState) {
    viewModelScope.launch {
      val macro = Macro(id, title, payload)
      if (id == 0L) id = dao.insert(macro) else dao.update(macro)
      snackbarHostState.showSnackbar("Saved")
    }
  }

  fun autoType(snackbarHostState: SnackbarHostState) {
    type(payload, snackbarHostState)
  }
}
