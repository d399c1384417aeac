/*
 * Room access to the event table: lists every row, inserts one row, and updates or deletes a batch
 * of rows.
 */
package analysis.event

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface EventDao {
    /**
     * Sorting by uid gives callers the rows in a stable order.
     */
    @Query("SELECT * FROM event ORDER BY uid")
    fun getAll(): List<EventEntity>

    @Insert
    fun insert(event: EventEntity): Long

    @Update
    fun update(events: List<EventEntity>)

    /** Returns how many rows were deleted. */
    @Delete
    fun delete(events: List<EventEntity>): Int
}
