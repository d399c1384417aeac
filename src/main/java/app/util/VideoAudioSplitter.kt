/*
 * Detaches an audio track by copying samples rather than decoding them. detachAudio first creates
 * the configured video directory. On a background coroutine it then walks the input's tracks and
 * hands the first audio one to copyTrack, which writes it sample by sample into a new MPEG-4 file.
 * The extractor and muxer are instance fields shared by the two methods, so the error path can
 * release whichever one was created.
 */
package app.util

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Environment
import app.config.AppPreferences
import java.io.File
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Copies the first audio track of the input into an MPEG-4 file at output without re-encoding,
 * on a coroutine; both callbacks run on the main thread.
 */
class VideoAudioSplitter {

    val videoFileName = "mCameraVideo.mp4"
    val videoNoAudioName = "output_video_no_audio.mp4"
    val audioNoAudioName = "output_audio_no_audio.aac"
    val fullOutputName = "full_output.mp4"
    /**
     * This path is built once per instance from the external storage root, and its trailing
     * separator lets a file name be appended directly.
     */
    val outputDir: String = Environment.getExternalStorageDirectory().absolutePath + File.separator

    /**
     * It is lateinit so the catch block can check isInitialized and release only what had been
     * created before the failure.
     */
    private lateinit var extractor: MediaExtractor
    lateinit var muxer: MediaMuxer
    fun detachAudio(
        input: String,
        output: String,
        success: () -> Unit,
        fail: (String) -> Unit
    ) {
        try {
            // This creates the configured video directory, which need not be the output's parent.
            // A failure here is only logged, and the copy still runs.
            File(AppPreferences.cfgApp.videoDir).mkdirs()
        } catch (w: Exception) {
            AppLog.logWarn { "detachMedioAudeo mkdirs fail$output" }
        }
        // The work runs on the global scope, so detachAudio returns at once and results arrive
        // only through the callbacks.
        GlobalScope.launch {
            try {
                extractor = MediaExtractor()
                extractor.setDataSource(input)
                val trackCount = extractor.trackCount
                for (trackIndex in 0 until trackCount) {
                    val format = extractor.getTrackFormat(trackIndex)
                    val mime = format.getString(MediaFormat.KEY_MIME)
                    println("视频中包含的媒体类型 mime=$mime $output")
                    if (mime != null) {

                        // Only the first track whose MIME type contains "audio" is copied, so video
                        // tracks are skipped.
                        if (mime.contains("audio")) {//如果是音频信息
                            copyTrack(trackIndex, output, format)
                            break
                        }
                    }
                }
                // This is also reached when no track is audio; success is then reported although
                // no output file was written.
                extractor.release()
                withContext(Dispatchers.Main) {
                    success()
                }
            } catch (e: Exception) {
                if (::extractor.isInitialized) extractor.release()
                // Wrapped in runCatching so that a failing release cannot prevent the fail
                // callback from running.
                if (::muxer.isInitialized) runCatching { muxer.release() }
                withContext(Dispatchers.Main) {
                    // A null message becomes the text "null" here.
                    fail(e.message.toString())
                }
            }
        }
    }

    private fun copyTrack(trackIndex: Int, outputPath: String, format: MediaFormat): Boolean {
        //轨道切换
        extractor.selectTrack(trackIndex)
        //封装工具初始化
        muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        //增加轨道
        val muxerTrackIndex = muxer.addTrack(format)
        muxer.start()

        val info = MediaCodec.BufferInfo()
        info.presentationTimeUs = 0

        // One 2 MiB buffer is reused for every sample, so each sample must fit within it.
        val buffer = ByteBuffer.allocate(1024 * 1024 * 2)

        while (true) {
            //从队列里面读出数据
            val readSampleCount = extractor.readSampleData(buffer, 0)
            // A negative count means the selected track has no more samples.
            if (readSampleCount < 0) {
                break
            }
            info.offset = 0
            info.size = readSampleCount
            info.flags = extractor.sampleFlags
            info.presentationTimeUs = extractor.sampleTime
            // This value is only printed; the flags themselves go to the muxer unchanged.
            val isKeyFrame = info.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME > 0
            println("write sample ${isKeyFrame}, ${readSampleCount}, ${info.presentationTimeUs}")
            //往轨道写入数据
            muxer.writeSampleData(muxerTrackIndex, buffer, info)
            // Advancing to the next sample is what lets the loop reach the end; without it the
            // same sample would be read forever.
            extractor.advance()
        }


        //释放资源
        muxer.stop()
        muxer.release()

        // This always returns true; failures surface as exceptions, which detachAudio's catch
        // block handles.
        return true
    }



}
