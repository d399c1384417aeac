/*
 * Shows a player's video in a GLSurfaceView for a side-by-side viewer. attachPlayer has to be
 * called before the GL surface is created, because onSurfaceCreated gives the player the new
 * SurfaceTexture's Surface only when a player is already set. Frames then go from the player into
 * an external OES texture. onFrameAvailable flags each frame, and onDrawFrame takes the newest one
 * and draws the same quad into the left and right halves of the view. The flag is volatile because
 * the listener and the GL thread can run on different threads.
 */
package app.videoholder

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.view.Surface
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Draws the video twice, side by side, one picture for each eye of a VR viewer. The video's frames
 * arrive in a SurfaceTexture that is handed to the attached player as its display.
 */
class VrRenderer : GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Set by attachPlayer. If it is still null when the surface is created, the texture is never
     * connected to a player.
     */
    private var player: StandardGSYVideoPlayer? = null
    private var surfaceTexture: SurfaceTexture? = null
    @Volatile
    private var frameAvailable = false
    private var program = 0
    /**
     * Set by onSurfaceChanged. onDrawFrame gives each eye half of this width.
     */
    private var width = 0
    private var height = 0
    /**
     * Filled by getTransformMatrix on each new frame. Until the first frame it stays all zeros,
     * which maps every coordinate to the texture origin.
     */
    private val texMatrix = FloatArray(16)

    // x, y, s, t of a quad that fills the viewport
    private val quad: FloatBuffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder())
        .asFloatBuffer().put(floatArrayOf(-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f))

    fun attachPlayer(player: StandardGSYVideoPlayer) {
        this.player = player
    }

    /**
     * Runs on the GL thread each time the EGL context is created, so the texture, program and
     * SurfaceTexture are made again each time.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        // SurfaceTexture needs an external OES texture, and that texture type allows only nearest
        // or linear filtering, without mipmaps.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0])
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        program = GLES20.glCreateProgram().also {
            GLES20.glAttachShader(it, shader(GLES20.GL_VERTEX_SHADER, VERTEX))
            GLES20.glAttachShader(it, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT))
            GLES20.glLinkProgram(it)
        }
        // The SurfaceTexture wraps the texture name bound above, so updateTexImage writes each
        // frame into that texture.
        val texture = SurfaceTexture(textures[0]).apply { setOnFrameAvailableListener(this@VrRenderer) }
        surfaceTexture = texture
        player?.let { p ->
            val surface = Surface(texture)
            // setDisplay is posted to the player view so that it runs on the UI thread, not on the
            // GL thread this method runs on.
            p.post { p.setDisplay(surface) }
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    override fun onDrawFrame(gl: GL10?) {
        // The flag is cleared before updateTexImage, so a frame signalled during the update sets
        // it again and is taken on the next draw.
        surfaceTexture?.takeIf { frameAvailable }?.run {
            frameAvailable = false
            updateTexImage()
            getTransformMatrix(texMatrix)
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        val coord = GLES20.glGetAttribLocation(program, "aCoord")
        quad.position(0)
        // The stride of 16 bytes is four floats per vertex. aPosition reads floats 0 and 1 of each
        // vertex; after position(2), aCoord reads floats 2 and 3.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad)
        quad.position(2)
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, quad)
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glEnableVertexAttribArray(coord)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0)
        // left eye, then right eye
        for (eye in 0..1) {
            // For example, with a width of 1080, eye 0 starts at x 0 and eye 1 at x 540, each 540
            // wide and at full height.
            GLES20.glViewport(eye * width / 2, 0, width / 2, height)
            // Four vertices drawn as a triangle strip make the two triangles that cover the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        }
    }

    override fun onFrameAvailable(texture: SurfaceTexture?) {
        frameAvailable = true
    }

    private fun shader(type: Int, source: String): Int = GLES20.glCreateShader(type).also {
        GLES20.glShaderSource(it, source)
        GLES20.glCompileShader(it)
    }

    companion object {
        /**
         * aCoord is multiplied by the SurfaceTexture's transform so the frame's orientation and
         * crop are applied.
         */
        private const val VERTEX = """
            attribute vec4 aPosition;
            attribute vec4 aCoord;
            uniform mat4 uTexMatrix;
            varying vec2 vCoord;
            void main() {
                gl_Position = aPosition;
                vCoord = (uTexMatrix * aCoord).xy;
            }"""
        /**
         * Reading the SurfaceTexture's texture needs samplerExternalOES and the OES extension.
         * uTexture is not set in this class, so it samples unit 0, where the texture was bound.
         */
        private const val FRAGMENT = """
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            uniform samplerExternalOES uTexture;
            varying vec2 vCoord;
            void main() {
                gl_FragColor = texture2D(uTexture, vCoord);
            }"""
    }
}
