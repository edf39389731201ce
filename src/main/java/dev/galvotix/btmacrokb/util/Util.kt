package dev.galvotix.btmacrokb.util

import android.util.Log

fun logd(message: String) {
  Log.d("btmacrokb", message)
}

fun byteArrayOfInts(vararg ints: Int): ByteArray = ByteArray(ints.size) { ints[it].toByte() }
