/*
 * Describes one row of the download table. The six constructor fields name a file and where it
 * comes from, and the body fields hold progress, state and free-form extras. Equality and hashing
 * use only the six constructor fields, so two rows that differ only in uid or progress compare
 * equal. copy pulls the body state from another instance into this one, and toString renders the
 * object as JSON through Gson.
 */
package com.lanmetec.downloader.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson

@Entity(
    tableName = "download"
)

data class FileEntity(
    @ColumnInfo(name = "title")
    var title: String,
    @ColumnInfo(name = "url")
    var url: String,
    @ColumnInfo(name = "cover")
    var cover: String,
    @ColumnInfo(name = "website")
    var website: String,
    @ColumnInfo(name = "directory")
    var directory: String,
    @ColumnInfo(name = "filename")
    var filename: String
) {
    /**
     * Room assigns the id on insert while it is 0. It is left out of equals, hashCode and copy.
     */
    @PrimaryKey(autoGenerate = true)
    var uid: Long = 0

    /**
     * Starts at -1 rather than 0, like time below, while duration starts at 0.
     */
    @ColumnInfo(name = "length")
    var length: Long = -1

    @ColumnInfo(name = "time")
    var time: Long = -1

    @ColumnInfo(name = "duration")
    var duration: Long = 0

    @ColumnInfo(name = "done")
    var done: Boolean = false

    @ColumnInfo(name = "pause")
    var pause: Boolean = false

    @ColumnInfo(name = "flag")
    var flag: String = ""

    @ColumnInfo(name = "tag")
    var tag: String = ""

    @ColumnInfo(name = "json")
    var json: String = ""

    @ColumnInfo(name = "var1")
    var var1: String = ""

    @ColumnInfo(name = "var2")
    var var2: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileEntity) return false
        if (title != other.title) return false
        if (url != other.url) return false
        if (cover != other.cover) return false
        if (website != other.website) return false
        if (directory != other.directory) return false
        // The double negation reduces to filename == other.filename.
        return !if (filename != other.filename) true else false
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + cover.hashCode()
        result = 31 * result + website.hashCode()
        result = 31 * result + directory.hashCode()
        result = 31 * result + filename.hashCode()
        return result
    }

    override fun toString(): String {
        // Builds a new Gson per call and serializes every field, including uid and the body fields
        // that equals ignores.
        return Gson().toJson(this)
    }

    /**
     * Unlike the generated data-class copy, this overload changes the receiver in place and
     * returns it. It leaves uid and the six identifying fields untouched. For example, merging a
     * stored row into a fresh entity with the same url keeps the fresh identity but takes the
     * stored done, pause and length.
     */
    fun copy(fileEntity: FileEntity): FileEntity {
        done = fileEntity.done
        pause = fileEntity.pause
        length = fileEntity.length
        time = fileEntity.time
        duration = fileEntity.duration
        flag = fileEntity.flag
        tag = fileEntity.tag
        json = fileEntity.json
        var1 = fileEntity.var1
        var2 = fileEntity.var2
        return this
    }
}
