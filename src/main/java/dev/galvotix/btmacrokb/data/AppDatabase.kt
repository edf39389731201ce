/*
 * Room database over the macros table at schema version 1, handing out MacroDao.
 */
package dev.galvotix.btmacrokb.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Macro::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
  abstract fun macroDao() : MacroDao
}
