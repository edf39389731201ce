package dev.galvotix.btmacrokb.screens

import android.content.Intent
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import dev.galvotix.btmacrokb.composables.LocalNavController
import dev.galvotix.btmacrokb.nav.Route
import dev.galvotix.btmacrokb.service.MyBtService
import dev.galvotix.btmacrokb.tmp2.LaunchedEffectRunOnce

/**
 * Asks once for the Bluetooth permission (BLUETOOTH_CONNECT from API 31, none below). Once it is
 * granted, the keyboard service starts and the app goes on to the Connection screen.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun PermissionScreen() {
  val navController = LocalNavController.current
  val context = LocalContext.current
  val permissionState =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      rememberPermissionState(android.Manifest.permission.BLUETOOTH_CONNECT)
    } else {
      null
    }

  if (permissionState == null || permissionState.status.isGranted) {
    LaunchedEffect(Unit) {
      context.startForegroundService(Intent(context, MyBtService::class.java))
      navController.navigate(Route.Connection) {
        popUpTo(Route.Permission) { inclusive = true }
      }
    }
    return
  }

  LaunchedEffectRunOnce { permissionState.launchPermissionRequest() }
  Column(
    modifier = Modifier.systemBarsPadding().padding(20.dp).fillMaxSize(),
    verticalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterVertically),
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    Text(
      "The app needs the Bluetooth permission to connect to your paired devices as a keyboard.",
      textAlign = TextAlign.Center,
    )
    Button(onClick = { permissionState.launchPermissionRequest() }) {
      Text("Allow Bluetooth")
    }
  }
}
