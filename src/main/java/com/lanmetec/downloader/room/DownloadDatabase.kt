/*
 * Room database over the FileEntity download table at schema version 2, reached through one DAO
 * accessor.
 */
package com.lanmetec.downloader.room

import androidx.room.Database
import androidx.room.RoomDatabase
import dao.DownloadDao

@Database(
    entities = [FileEntity::class],
    version = 2,
    exportSchema = false
)

abstract class DownloadDatabase : RoomDatabase() {
    abstract fun downloadDao(): DownloadDao
}
