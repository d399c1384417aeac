/*
 * Room database that holds the EventEntity table at schema version 2 and exposes EventDao, whose
 * implementation Room generates.
 */
package com.common.ad.analysis.tools.event

import androidx.room.Database
import androidx.room.Entity
import androidx.room.RoomDatabase
import analysis.event.EventDao
import analysis.event.EventEntity

@Database(
        entities = [EventEntity::class],
        version = 2,
        exportSchema = false
)
@Entity(tableName = "event")
abstract class EventDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao
}
