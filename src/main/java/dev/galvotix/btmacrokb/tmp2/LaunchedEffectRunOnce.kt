/*
 * runs a suspend lambda once per view model store owner rather than once per composition. The
 * effect fires on every entry into composition, but the view model's saved flag drops repeated
 * calls. The lambda runs in the view model's scope, so leaving composition does not cancel it.
 */
package dev.galvotix.btmacrokb.tmp2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun LaunchedEffectRunOnce(lambda: suspend () -> Unit) {
  // without an owner the view model has nothing to be scoped to, so this fails fast.
  val vmStoreOwner = LocalViewModelStoreOwner.current ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
  // the owner's default extras are what the factory uses to build the view model's
  // SavedStateHandle.
  val creationExtras = if (vmStoreOwner is HasDefaultViewModelProviderFactory) {
    vmStoreOwner.defaultViewModelCreationExtras
  } else CreationExtras.Empty
  val vm = viewModel<LaunchedEffectRunOnceVm>(vmStoreOwner, extras = creationExtras)
  LaunchedEffect(Unit) {
    vm.runOnce(lambda)
  }
}
