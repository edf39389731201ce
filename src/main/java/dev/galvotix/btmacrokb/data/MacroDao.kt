/*
 * Room data access for macros; getAll streams the list newest id first and emits again when the
 * table changes.
 */
package dev.galvotix.btmacrokb.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import kotlinx.coroutines.flow.Flow

@Dao
interface MacroDao {
  @Query("SELECT * FROM macros ORDER BY id DESC")
  fun getAll(): Flow<List<Macro>>

  @Query("SELECT * FROM macros WHERE id = :id")
  suspend fun getById(id: Long): Macro

  /**
   * REPLACE overwrites a row with the same id; an id of 0 gets a generated key, which is returned.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(macro: Macro): Long

  @Update
  suspend fun update(macro: Macro)

  @Delete
  suspend fun delete(macro: Macro)
}
