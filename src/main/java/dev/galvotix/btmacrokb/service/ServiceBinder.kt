/*
 * gives callers typed access to a running Android Service instance.
 */
package dev.galvotix.btmacrokb.service

import android.app.Service

interface ServiceBinder<T : Service> {
  val service: T
}
