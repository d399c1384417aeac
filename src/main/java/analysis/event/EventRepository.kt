/*
 * Stores events in a Room database and uploads them in one batch. getOrCreate lazily creates one
 * repository per process from the application context. postAllEvent loads every row and deletes
 * those rows. It decodes each body with Cipher into a map, puts the global parameters first and
 * posts the list through ApiMgr. When the post fails, the events are inserted again. Insert and
 * the upload decode each body to log its readable fields only when AppLog is enabled.
 */
package analysis.event

import android.content.Context
import androidx.room.Room
import app.crypto.Cipher
import app.util.AppLog
import app.util.JsonUtils
import app.util.PrefixedLogger
import ads3.ApiMgr
import com.common.ad.analysis.tools.event.EventDatabase
import kotlinx.coroutines.delay
import org.json.JSONObject

class EventRepository(context: Context){
    /**
     * The database file is named database_event and is built once per repository instance.
     */
    private val database = Room.databaseBuilder(context,EventDatabase::class.java,"database_event").build()
    private val schemaVersion = 1
    companion object{
        private val logger = PrefixedLogger("api_mgr_db_event")
        /**
         * Volatile so that a repository set by one thread is seen by others in the unlocked first
         * check of getOrCreate.
         */
        @Volatile
        private var instance:EventRepository? = null

        /**
         * Double-checked locking: the outer check skips the lock once the instance is set, and the
         * inner check stops two threads that both saw null from each building a database.
         */
        fun getOrCreate(context: Context):EventRepository{
            if(getInstance() == null){
                synchronized(EventRepository::class){
                    if(getInstance() == null){
                        // The application context is used so the long-lived singleton does not
                        // keep a shorter-lived context.
                        setInstance(EventRepository(context.applicationContext))
                    }
                }
            }
            return getInstance()!!
        }

        fun getInstance():EventRepository?{
            return instance
        }

        fun setInstance(instance: EventRepository?) {
            Companion.instance = instance
        }
    }

    // "key=value" for a non-blank value, else an empty string
    fun buildParam(jsonObject: JSONObject,key:String):String{
        // For {"page":"home"} and key page this returns "page=home". A missing key or a blank
        // value such as "  " returns "".
        return "${jsonObject.optString(key,"").let {
            if(!it.isBlank()){
                "${key}=$it"
            } else{
                ""
            }
        }}"
    }

    suspend fun getAllEvents():List<EventEntity> {
        val all = database.eventDao().getAll()
        logger.i { "getAll ${all.size}" }
        return all
    }

    suspend fun insert(event:EventEntity){
        // Body decoding and JSON parsing happen only when AppLog is enabled; otherwise the message
        // ends with an empty string.
        logger.i {
            "insert ${if (AppLog.isEnabled()){
                val decodeBody = Cipher.instance.decode(event.body)
                val json = JsonUtils.parseJsonObject(decodeBody)
                var params = ""
                for (key in listOf("action", "status", "path", "adtype", "place", "page","time")) { params += buildParam(json,key) + " " }
                "$params sent=${event.sent} uid=${event.uid} body=${json} ${event.time}=${event.time}"
            } else ""}"
        }
        database.eventDao().insert(event)
    }

    suspend fun update(events:List<EventEntity>){
        logger.i {
            "delete ${events.size}"
        }
        return database.eventDao().update(ArrayList(events))
    }

    suspend fun delete(events:List<EventEntity>):Int{
        logger.i {
            "delete ${events.size}"
        }
        return database.eventDao().delete(ArrayList(events))
    }

    suspend fun postAllEvent(globalParams: HashMap<String, Any>):String{
        var succeed = false
        var reason = ""
        var response = ""
        val events = getAllEvents()
        val eventsToPost = ArrayList<EventEntity>()
        val eventsBody = ArrayList<HashMap<String, Any>>()
        // Rows are deleted before posting, and every loaded event is posted whatever count the
        // delete reports; a failed post stores them again.
        var count = delete(events)
        logger.i { "_api_mgr_event_to_post delete $count events=${events.size}" }
        // retry the delete until every event is removed, at most three more times
        var tryCount = 0
        // With 5 events, the first delete returns 3. After a one-second wait, the next delete
        // returns 2, so count reaches 5 and the loop stops.
        while ((count != events.size && tryCount < 3)){
            delay(1000)
            count += delete(events)
            logger.i { "_api_mgr_event_to_post delete $count events=${events.size}" }
            tryCount++
        }
        eventsToPost.addAll(events)
        var i = 0
        for (event in eventsToPost){
            val decodeBody = Cipher.instance.decode(event.body)
            logger.i { "_api_mgr_event_to_post$i=${if (AppLog.isEnabled()){
                val json = JsonUtils.parseJsonObject(Cipher.instance.decode(event.body))
                var params = ""
                for (key in listOf("action", "status", "path", "adtype", "place", "page","time")) { params += buildParam(json,key) + " " }
                "$params sent=${event.sent} uid=${event.uid} body=${json} ${event.time}=${event.time}"
            } else ""}" }
            // The decoded body becomes a map. The cast below throws if JsonUtils.toMap returns
            // another map type.
            val mapBody = JsonUtils.toMap(JsonUtils.parseJsonObject(decodeBody))
            // 合成要 POST 的 body
            @Suppress("UNCHECKED_CAST") eventsBody.add(mapBody as HashMap<String, Any>)
            i++
        }
        val api = ApiMgr.getApiInfo()

        // global parameters go first, ahead of the event bodies
        eventsBody.add(0,globalParams)
        // A null result from postAndDecode is the only case treated as failure here.
        val decodeResponse = ApiMgr.postAndDecode(api.encodeEvents(eventsBody))
        if(decodeResponse == null){
            reason = "post failed, post error $decodeResponse"
            // The rows were deleted before the post: stored again, they go with the next upload
            // (a row the delete left in place is still there, and its insert fails).
            for (event in eventsToPost) runCatching { insert(event) }
        }
        else{
            response = decodeResponse.response
            succeed = true
        }
        logger.i { "postAllEvent succeed=$succeed response=$response toPostCount=${eventsToPost.size} $reason" }
        // Returns the decoded response text on success and an empty string on failure.
        return response
    }
}
