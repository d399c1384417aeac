/*
 * Checks three pieces of the built app. The module's R class must resolve the app name, and the
 * parcel creator must read a record written in SafeParcel format. The JSON helpers must return
 * empty values instead of throwing on bad input.
 */
package build

import org.junit.After
import org.koin.core.context.GlobalContext
import android.os.Parcel
import android.os.Parcelable
import app.parcel.BitmapTeleportRecordCreator
import app.util.JsonUtils
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import com.google.android.gms.internal.instantapps.zzav
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BuildPipelineTest {
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    @Test
    fun moduleRClassReadsItsPrefixedResource() {
        assertEquals("Video Downloader", RuntimeEnvironment.getApplication().getString(video.downloader.dvd.R.string.app_name))
    }

    @Test
    fun creatorReadsNestedRecordAndSkipsUnknownFields() {
        val parcel = Parcel.obtain()
        // beginObjectHeader leaves room for the object's length, and finishObjectHeader writes it
        // back once all fields are written, so a reader can skip the object or any field by its
        // size.
        val start = SafeParcelWriter.beginObjectHeader(parcel)
        SafeParcelWriter.writeString(parcel, 3, "title", false)
        // Field 42 is one the creator does not read, so it must skip it by length and go on to the
        // fields after it.
        SafeParcelWriter.writeInt(parcel, 42, 7)
        // Field 8 holds a nested object with its own header and string fields 2 and 3, which the
        // creator reads into namePair.
        SafeParcelWriter.writeParcelable(parcel, 8, object : Parcelable {
            override fun describeContents() = 0
            override fun writeToParcel(out: Parcel, flags: Int) {
                val inner = SafeParcelWriter.beginObjectHeader(out)
                SafeParcelWriter.writeString(out, 2, "name", false)
                SafeParcelWriter.writeString(out, 3, "value", false)
                SafeParcelWriter.finishObjectHeader(out, inner)
            }
        }, 0, false)
        SafeParcelWriter.writeStringList(parcel, 7, listOf("a", "b"), false)
        SafeParcelWriter.finishObjectHeader(parcel, start)
        // Rewinds the data position so the creator starts reading at the header.
        parcel.setDataPosition(0)

        val record = BitmapTeleportRecordCreator().createFromParcel(parcel) as zzav
        assertEquals("title", record.string1)
        assertEquals(listOf("a", "b"), record.stringList)
        assertEquals("name" to "value", record.namePair.string1 to record.namePair.string2)
    }

    @Test
    fun jsonHelpersFallBackToEmptyValues() {
        // Key "a" holds a number, not an array, so the helper returns an empty array.
        assertEquals(0, JsonUtils.getJsonArray(JSONObject("{\"a\":1}"), "a").length())
        assertEquals("{}", JsonUtils.parseJsonObject("not json").toString())
        // With a key, the helper returns the nested object stored under it.
        assertEquals(2, JsonUtils.parseJsonObject("{\"k\":{\"x\":2}}", "k").getInt("x"))
    }
}
