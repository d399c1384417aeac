package dao

import android.content.Context
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Room
import androidx.room.Update
import com.lanmetec.downloader.room.DownloadDatabase
import com.lanmetec.downloader.room.FileEntity

/**
 * The stored download records (running and finished), in the table of [DownloadDatabase]. Room
 * does not allow these calls on the main thread.
 */
@Dao
interface DownloadDao {
    @Query("SELECT * FROM download")
    fun getAll(): List<FileEntity>

    /** Returns the new row's uid. */
    @Insert
    fun insert(entity: FileEntity): Long

    @Update
    fun update(entity: FileEntity): Int

    /** Returns how many rows were deleted. */
    @Delete
    fun delete(entity: FileEntity): Int

    companion object {
        @Volatile
        private var instance: DownloadDao? = null

        /** One database for the process, opened on the first call. */
        fun getInstance(context: Context): DownloadDao = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, DownloadDatabase::class.java, "download.db")
                .build().downloadDao().also { instance = it }
        }
    }
}
