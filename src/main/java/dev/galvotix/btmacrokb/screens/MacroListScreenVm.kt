package dev.galvotix.btmacrokb.screens

import android.app.Application
import androidx.compose.material3.SnackbarHostState
import androidx.lifecycle.viewModelScope
import dev.galvotix.btmacrokb.data.Macro
import dev.galvotix.btmacrokb.data.appDatabase
import dev.galvotix.btmacrokb.service.BtServiceVm
import kotlinx.coroutines.launch

class MacroListScreenVm(application: Application) : BtServiceVm(application) {
  private val dao = application.appDatabase.macroDao()
  val macroListFlow = dao.getAll()

  fun delete(macro: Macro) {
    viewModelScope.launch { dao.delete(macro) }
  }

  fun autoType(macro: Macro, snackbarHostState: SnackbarHostState) {
    type(macro.payload, snackbarHostState)
  }
}
