/*
 * defines the stored macro row and one lazily built database per process, reached through
 * Context.appDatabase.
 */
package dev.galvotix.btmacrokb.data

import android.content.Context

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Room

@Entity(tableName = "macros")
data class Macro(
  @PrimaryKey(autoGenerate = true) val id: Long = 0,
  val title: String,
  val payload: String
)

/**
 * Volatile lets the unlocked first check see an instance that another thread wrote.
 */
@Volatile
private var INSTANCE: AppDatabase? = null
private val lock = Any()

private fun getDatabase(context: Context): AppDatabase {
  return INSTANCE ?: synchronized(lock) {
    // the second check inside the lock stops two threads from both building a database.
    INSTANCE ?: Room.databaseBuilder(
      context,
      AppDatabase::class.java,
      "autotyper.db"
    )
      .fallbackToDestructiveMigration()
      .build()
      .also { INSTANCE = it }
  }
}

val Context.appDatabase: AppDatabase
  get() = getDatabase(this)
