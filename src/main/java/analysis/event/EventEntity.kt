package analysis.event

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "event")
class EventEntity{
    /**
     * A uid of 0 lets Room assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "uid")
    var uid:Long = 0
    @ColumnInfo(name = "sent")
    var sent:Boolean = false
    @ColumnInfo(name = "try_count")
    var tryCount: Int = 0
    @ColumnInfo(name = "time")
    var time:Long = 0
    /**
     * Holds encoded JSON; Cipher decodes it before parsing.
     */
    @ColumnInfo(name = "body")
    var body:String = ""
}
